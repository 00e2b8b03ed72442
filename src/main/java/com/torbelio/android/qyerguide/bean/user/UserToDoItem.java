/*
 * Describes one poi inside a trip plan. It holds the plan and item ids, the poi's names and
 * picture, its coordinates with a flag for showing it on a map, the city name, and any discounts.
 * The string fields start empty rather than null. The numbers start at zero and the discount list
 * starts null.
 */
package com.torbelio.android.qyerguide.bean.user;

import com.torbelio.android.qyerguide.bean.poi.Lastminute;

import java.util.List;

/**
 * 行程计划中的一个 poi
 */
public class UserToDoItem {

    /**
     * The item's own id, separate from poi_id below, so one poi can appear under different item
     * ids.
     */
    private int item_id;
    private String todo_id = "";
    private int poi_id;
    private String poi_cnname = "";
    private String poi_enname = "";
    private String poi_pic = "";
    /**
     * Both coordinates stay 0.0 when never set, so poi_mapstatus is the field that says whether
     * they can be shown on a map.
     */
    private double poi_lat;
    private double poi_lng;
    /**
     * Defaults to 0 when absent, which is not the value 1 that allows map display.
     */
    private int poi_mapstatus; // 1 为可以在地图上显示
    private String city_cnname = "";
    /**
     * Null until set, unlike the string fields, so check it before iterating.
     */
    private List<Lastminute> lastminute; // 该 poi 的折扣

    public UserToDoItem() {
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getTodo_id() {
        return todo_id;
    }

    public void setTodo_id(String todo_id) {
        this.todo_id = todo_id;
    }

    public int getPoi_id() {
        return poi_id;
    }

    public void setPoi_id(int poi_id) {
        this.poi_id = poi_id;
    }

    public String getPoi_cnname() {
        return poi_cnname;
    }

    public void setPoi_cnname(String poi_cnname) {
        this.poi_cnname = poi_cnname;
    }

    public String getPoi_enname() {
        return poi_enname;
    }

    public void setPoi_enname(String poi_enname) {
        this.poi_enname = poi_enname;
    }

    public String getPoi_pic() {
        return poi_pic;
    }

    public void setPoi_pic(String poi_pic) {
        this.poi_pic = poi_pic;
    }

    public double getPoi_lat() {
        return poi_lat;
    }

    public void setPoi_lat(double poi_lat) {
        this.poi_lat = poi_lat;
    }

    public double getPoi_lng() {
        return poi_lng;
    }

    public void setPoi_lng(double poi_lng) {
        this.poi_lng = poi_lng;
    }

    public int getPoi_mapstatus() {
        return poi_mapstatus;
    }

    public void setPoi_mapstatus(int poi_mapstatus) {
        this.poi_mapstatus = poi_mapstatus;
    }

    public String getCity_cnname() {
        return city_cnname;
    }

    public void setCity_cnname(String city_cnname) {
        this.city_cnname = city_cnname;
    }

    public List<Lastminute> getLastminute() {
        return lastminute;
    }

    public void setLastminute(List<Lastminute> lastminute) {
        this.lastminute = lastminute;
    }
}
