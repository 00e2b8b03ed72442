package com.torbelio.android.qyerguide.activity.deal.submit.module;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.deal.open.SubmitOrderInfo;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.view.QaTextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交订单页的信息模块：按商品要求的模块 (product_fields) 生成填写项，检查是否填全，并把填写的内容加进提交参数。
 * 出行人每位一组，参数为 tourist[序号][字段]；申请人为 applicant[0][字段]；其余模块直接用字段名。
 */
public class OrderInfoModuleHandler implements QaDimenConstant {

    /**
     * 每个模块：模块名、标题，之后每两项为字段名和填写项名称
     */
    private static final String[][] MODULES = {
            {"tourist", "出行人", "name", "中文姓名", "name_en", "英文姓名", "identity_num", "证件号码", "birthday", "出生日期"},
            {"applicant", "申请人", "applicant_lastname", "姓", "applicant_firstname", "名", "applicant_residence", "户口所在地", "applicant_locale", "常住地"},
            {"express", "快递信息", "express_name", "收件人", "express_phone", "联系电话", "express_address", "收件地址"},
            {"user", "使用人", "user_name", "姓名", "user_phone", "联系电话"},
            {"take", "取票人", "take_name", "姓名", "take_phone", "联系电话"},
            {"pickup", "取票", "pickup_place", "取票地点", "pickup_time", "取票时间"},
            {"sendoff", "送票", "sendoff_address", "送票地址", "sendoff_time", "送票时间"},
            {"device", "设备", "device_take", "取设备方式", "device_return", "还设备方式"},
            {"checkin", "换领", "checkin_place", "换领地点", "checkin_time", "换领时间"},
            {"use", "使用", "use_date", "使用日期", "use_time", "使用时间段", "use_property", "商品属性"},
            {"batch", "班次/场次", "batch_no", "班次/场次"},
            {"ps", "注意事项", "ps", "注意事项"},
            {"common", "其他", "common_remark", "备注"}};

    private Activity mActivity;
    private SubmitOrderInfo mSubmitOrder;
    /**
     * 参数名到输入框，按显示顺序
     */
    private Map<String, EditText> mInputs = new LinkedHashMap<>();

    public OrderInfoModuleHandler(Activity activity, SubmitOrderInfo submitOrder) {
        mActivity = activity;
        mSubmitOrder = submitOrder;
    }

    /**
     * 按模块名生成填写项，不认识的模块名跳过。页面刷新时会再次调用，已填写的内容保留。
     */
    public void initContainer(LinearLayout container, List<String> productFields) {
        Map<String, String> filled = new HashMap<>();
        for (Map.Entry<String, EditText> entry : mInputs.entrySet()) {
            filled.put(entry.getKey(), entry.getValue().getText().toString());
        }
        mInputs.clear();
        container.removeAllViews();
        if (productFields == null) {
            return;
        }
        for (String field : productFields) {
            for (String[] module : MODULES) {
                if (!module[0].equals(field)) {
                    continue;
                }
                if ("tourist".equals(field)) {
                    for (int i = 0; i < mSubmitOrder.getNum(); i++) {
                        addModule(container, module, module[1] + (i + 1), "tourist[" + i + "][", filled);
                    }
                } else if ("applicant".equals(field)) {
                    addModule(container, module, module[1], "applicant[0][", filled);
                } else {
                    addModule(container, module, module[1], null, filled);
                }
            }
        }
    }

    private void addModule(LinearLayout container, String[] module, String title, String paramPrefix, Map<String, String> filled) {
        QaTextView tvTitle = new QaTextView(mActivity);
        tvTitle.setText(title);
        tvTitle.setTextColor(mActivity.getResources().getColor(R.color.ql_text_black_66));
        tvTitle.setPadding(DP_16_PX, DP_10_PX, DP_16_PX, DP_10_PX);
        container.addView(tvTitle);
        for (int i = 2; i + 1 < module.length; i += 2) {
            String param = paramPrefix == null ? module[i] : paramPrefix + module[i] + "]";
            EditText editText = new EditText(mActivity);
            editText.setHint(module[i + 1]);
            if (filled.containsKey(param)) {
                editText.setText(filled.get(param));
            }
            container.addView(editText);
            mInputs.put(param, editText);
        }
    }

    /**
     * @return 全部填写时为 true；否则提示第一个空项并返回 false
     */
    public boolean checkModuleEmpty() {
        for (EditText editText : mInputs.values()) {
            if (editText.getText().toString().trim().length() == 0) {
                ToastUtil.showToast("请填写" + editText.getHint());
                editText.requestFocus();
                return false;
            }
        }
        return true;
    }

    public void addModuleParams(HttpTaskParams params) {
        for (Map.Entry<String, EditText> entry : mInputs.entrySet()) {
            params.addParam(entry.getKey(), entry.getValue().getText().toString().trim());
        }
    }

    /**
     * 各模块都在本页直接填写，不打开别的页面，所以没有要接收的结果。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
