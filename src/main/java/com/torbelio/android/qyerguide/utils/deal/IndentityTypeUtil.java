/*
 * Maps identity-document type ids ("1" to "6" and "99") to Chinese names in a static map that is
 * filled once when the class loads. Lookups work both ways. An unknown id returns "其他" and an
 * unknown name returns "99", so both directions fall back to the catch-all type. getStarNum does
 * not use the map.
 */
package com.torbelio.android.qyerguide.utils.deal;

import android.os.Build;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取订单旅客证件类型信息
 * 
 */
public class IndentityTypeUtil {
    private static Map<String, String> typeMap;
    static{
        // ArrayMap exists only from API 19, so older devices get a HashMap. Neither map keeps the
        // order of the put calls.
        if(Build.VERSION.SDK_INT>18) {
            typeMap=new ArrayMap<String, String>(7);
        }else{
            typeMap=new HashMap<String, String>(7);
        }
        typeMap.put("1", "护照");
        typeMap.put("2", "身份证");
        typeMap.put("3", "港澳通行证");
        typeMap.put("4", "大陆居民往来台湾通行证");
        typeMap.put("5", "回乡证");
        typeMap.put("6", "台胞证");
        typeMap.put("99", "其他");
    }
    
    /**
     * 
     * @param length 要生成*的长度加一
     * @return
     */
    public static String getStarNum(int length) {
        // Appends length - 1 asterisks. For example, 5 gives "****", and any length of 1 or less
        // gives "".
        StringBuffer bf = new StringBuffer();
        for (int i = 0; i < length - 1; i++) {
            bf.append("*");
        }
        return bf.toString();
    }
    
    public static String getIdentityType(String identityType) {
        return getIdentityNameById(identityType);
    }


    /**
     * 返回所有证件类型名称的列表
     * 
     * @return
     */
    public static List<String> getIdentityTypeList() {
        List<String> typeList = new ArrayList<String>();
        // The list follows the map's iteration order, not the order in which the names were added.
        for (Map.Entry<String, String> entry : typeMap.entrySet()) {
            typeList.add(entry.getValue());
        }
        return typeList;
    }
    
    
    public static String getIdentityIdByName(String typeName) {
        String typeId = "99";
        // A name that is not present, including null, skips the scan and keeps the default "99".
        if (typeMap.containsValue(typeName)) {
            for (Map.Entry<String, String> entry : typeMap.entrySet()) {
                if (entry.getValue().equals(typeName)) {
                    typeId = entry.getKey();
                    break;
                }
            }
        }
        return typeId;
    }
    
    public static String getIdentityNameById(String typeId) {
        // An id missing from the map, including null, falls back to the catch-all name.
        if (typeMap.containsKey(typeId))
            return typeMap.get(typeId);
        else
            return "其他";
    }
}
