/*
 * Builds the editable sections of the order form from product_fields and keeps every input in
 * mInputs, keyed by its request parameter name. Once checkModuleEmpty passes, addModuleParams
 * turns the inputs into parameters. Every change that alters the layout (travellers arriving, a
 * traveller filled in, an identity type chosen) calls initContainer again. initContainer copies
 * the current texts out by parameter name, rebuilds all views and puts the texts back. The
 * traveller count follows SubmitOrderInfo's num, and identity types are kept separately in
 * mIdentityTypes because they are picked from a list, not typed.
 */
package com.torbelio.android.qyerguide.activity.deal.submit.module;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.activity.ExActivity;
import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.view.LinearListView;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.adapter.deal.submit.TravelByUserAdapter;
import com.torbelio.android.qyerguide.bean.deal.open.IdentityType;
import com.torbelio.android.qyerguide.bean.deal.open.SubmitOrderInfo;
import com.torbelio.android.qyerguide.bean.deal.open.TravellerBean;
import com.torbelio.android.qyerguide.httptask.deal.TravellerHtpUtil;
import com.torbelio.android.qyerguide.utils.deal.IndentityTypeUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.view.QaTextView;
import com.torbelio.android.qyerguide.window.pop.deal.CertificateListPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交订单页的信息模块：按商品要求的模块 (product_fields) 生成填写项，检查是否填全，并把填写的内容加进提交参数。
 * 出行人每位一组，参数为 tourist[序号][字段]；申请人为 applicant[0][字段]；其余模块直接用字段名。
 * 出行人可从常用出行人 (TravellerHtpUtil) 中点选填入，证件类型从 CertificateListPopWindow 中选。
 */
public class OrderInfoModuleHandler implements QaDimenConstant {

    /**
     * Task id for the saved-travellers request.
     */
    private static final int HT_GET_TRAVELLERS = 0x7101;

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
    /**
     * 出行人序号到证件类型 id，默认护照
     */
    private Map<Integer, Integer> mIdentityTypes = new HashMap<>();
    /**
     * 常用出行人，取到之前为 null
     */
    private List<TravellerBean> mTravellers;
    /**
     * 已填入的常用出行人 id，列表中勾选
     */
    private ArrayList<String> mChosenTravellerIds = new ArrayList<>();
    private LinearLayout mContainer;
    private List<String> mProductFields;
    private CertificateListPopWindow mCertificatePop;

    /**
     * submitOrder must already carry the quantity, because num sets how many traveller groups are
     * built and sent.
     */
    public OrderInfoModuleHandler(Activity activity, SubmitOrderInfo submitOrder) {
        mActivity = activity;
        mSubmitOrder = submitOrder;
    }

    /**
     * 按模块名生成填写项，不认识的模块名跳过。页面刷新时会再次调用，已填写的内容保留。
     */
    public void initContainer(LinearLayout container, List<String> productFields) {
        mContainer = container;
        mProductFields = productFields;
        // Texts are saved by parameter name before the views are dropped, so a rebuild keeps
        // whatever was typed into any field whose name is created again.
        Map<String, String> filled = new HashMap<>();
        for (Map.Entry<String, EditText> entry : mInputs.entrySet()) {
            filled.put(entry.getKey(), entry.getValue().getText().toString());
        }
        mInputs.clear();
        container.removeAllViews();
        if (productFields == null) {
            return;
        }
        // Sections appear in product_fields order; MODULES only supplies their titles and fields.
        for (String field : productFields) {
            for (String[] module : MODULES) {
                if (!module[0].equals(field)) {
                    continue;
                }
                if ("tourist".equals(field)) {
                    addTravellers(container);
                    // Builds one numbered group per traveller: with num 2 the titles are 出行人1 and
                    // 出行人2, and the parameters run tourist[0][...] and tourist[1][...].
                    for (int i = 0; i < mSubmitOrder.getNum(); i++) {
                        addModule(container, module, module[1] + (i + 1), "tourist[" + i + "][", filled);
                        addIdentityType(container, i);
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
        // Walks the field/hint pairs from index 2; the i + 1 bound skips an unpaired trailing
        // item.
        for (int i = 2; i + 1 < module.length; i += 2) {
            // Prefixed names get a closing bracket, so "tourist[1][" plus "name" becomes
            // tourist[1][name]; unprefixed modules use the bare field name.
            String param = paramPrefix == null ? module[i] : paramPrefix + module[i] + "]";
            EditText editText = new EditText(mActivity);
            editText.setHint(module[i + 1]);
            if (filled.containsKey(param)) {
                editText.setText(filled.get(param));
            }
            container.addView(editText);
            // Filling mInputs during the build keeps display order, which lets checkModuleEmpty
            // report the top-most empty field.
            mInputs.put(param, editText);
        }
    }

    /**
     * 常用出行人列表；第一次时向服务器取，取到后重建填写项
     */
    private void addTravellers(LinearLayout container) {
        // On first use this only sends the request and draws nothing; a non-empty result rebuilds
        // the form, which then draws the list. A failed request leaves mTravellers null, so the
        // next rebuild asks again, while an empty result keeps the section hidden. The activity
        // must be an ExActivity or the cast throws.
        if (mTravellers == null) {
            ((ExActivity) mActivity).executeHttpTask(HT_GET_TRAVELLERS, TravellerHtpUtil.getAllTraveller(),
                    new QyerJsonListener<List<TravellerBean>>(TravellerBean.class) {
                        @Override
                        public void onTaskResult(List<TravellerBean> result) {
                            mTravellers = result;
                            if (!mTravellers.isEmpty()) {
                                initContainer(mContainer, mProductFields);
                            }
                        }

                        @Override
                        public void onTaskFailed(int failedCode, String msg) {
                        }
                    });
            return;
        }
        if (mTravellers.isEmpty()) {
            return;
        }
        QaTextView tvTitle = new QaTextView(mActivity);
        tvTitle.setText("常用出行人");
        tvTitle.setTextColor(mActivity.getResources().getColor(R.color.ql_text_black_66));
        tvTitle.setPadding(DP_16_PX, DP_10_PX, DP_16_PX, DP_10_PX);
        container.addView(tvTitle);
        final TravelByUserAdapter adapter = new TravelByUserAdapter();
        adapter.setData(mTravellers);
        adapter.initDate(mTravellers.size());
        // The shared id list lets the adapter mark travellers who are already filled in.
        adapter.setUserIdList(mChosenTravellerIds);
        adapter.setOnItemViewClickListener(new OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, View clickView) {
                fillTourist(adapter.getItem(position));
            }
        });
        LinearListView lv = new LinearListView(mActivity);
        lv.setOrientation(LinearLayout.VERTICAL);
        lv.setAdapter(adapter);
        container.addView(lv);
    }

    /**
     * 点选的常用出行人填入第一位还没填姓名的出行人
     */
    private void fillTourist(TravellerBean traveller) {
        // Takes the groups by index and fills the first one with an empty name; for example, with
        // num 3 and group 0 filled, group 1 receives the traveller.
        for (int i = 0; i < mSubmitOrder.getNum(); i++) {
            EditText name = mInputs.get("tourist[" + i + "][name]");
            if (name.getText().toString().trim().length() == 0) {
                // The Chinese name is first name then last name with no separator, while the
                // English name joins them with "/".
                name.setText(traveller.getFirstname() + traveller.getLastname());
                mInputs.get("tourist[" + i + "][name_en]").setText(traveller.getFirstname_en() + "/" + traveller.getLastname_en());
                mInputs.get("tourist[" + i + "][identity_num]").setText(traveller.getIdentity_num());
                mInputs.get("tourist[" + i + "][birthday]").setText(traveller.getBirthday());
                // The traveller's type goes from id to name and back to id through
                // IndentityTypeUtil, and the result is parsed as an int; without a type the group
                // keeps its current one.
                if (TextUtil.isNotEmpty(traveller.getIdentity_type())) {
                    mIdentityTypes.put(i, Integer.parseInt(IndentityTypeUtil.getIdentityIdByName(
                            IndentityTypeUtil.getIdentityNameById(traveller.getIdentity_type()))));
                }
                mChosenTravellerIds.add(traveller.getId());
                // The rebuild redraws the traveller list with the new id ticked, and
                // initContainer's copy keeps the texts just set.
                initContainer(mContainer, mProductFields);
                return;
            }
        }
        // Reached only when every group already has a name.
        ToastUtil.showToast("出行人已填满");
    }

    /**
     * 出行人的证件类型，点击后从证件列表中选
     */
    private void addIdentityType(LinearLayout container, final int index) {
        final QaTextView tvType = new QaTextView(mActivity);
        tvType.setPadding(DP_16_PX, DP_10_PX, DP_16_PX, DP_10_PX);
        tvType.setTextColor(mActivity.getResources().getColor(R.color.ql_text_black_66));
        tvType.setText("证件类型：" + IndentityTypeUtil.getIdentityNameById(String.valueOf(getIdentityType(index))));
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCertificatePop(index);
            }
        });
        container.addView(tvType);
    }

    /**
     * Groups never set default to the passport type, both on screen and in the request.
     */
    private int getIdentityType(int index) {
        Integer type = mIdentityTypes.get(index);
        return type == null ? CertificateListPopWindow.TYPE_PASSPORT : type;
    }

    private void showCertificatePop(final int index) {
        // The pop's view is attached once to the activity's content root, on top of the page, and
        // afterwards is only shown or hidden.
        if (mCertificatePop == null) {
            mCertificatePop = new CertificateListPopWindow(mActivity);
            ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(mCertificatePop.getContentView(),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        List<IdentityType> types = mCertificatePop.getCategoryTypes();
        // Highlights the entry that matches this traveller's current type.
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).getId() == getIdentityType(index)) {
                mCertificatePop.setSeletedPosition(i);
            }
        }
        // The listener is replaced on each open, so a choice always goes to the traveller whose
        // label was tapped.
        mCertificatePop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIdentityTypes.put(index, mCertificatePop.getCategoryTypes().get(position).getId());
                mCertificatePop.getContentView().setVisibility(View.INVISIBLE);
                // Rebuilds the form so the label shows the new type.
                initContainer(mContainer, mProductFields);
            }
        });
        mCertificatePop.getContentView().setVisibility(View.VISIBLE);
    }

    /**
     * @return 全部填写时为 true；否则提示第一个空项并返回 false
     */
    public boolean checkModuleEmpty() {
        // Walks the inputs in display order, and a value of only spaces counts as empty.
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
            // Values are trimmed before they go into the parameters.
            params.addParam(entry.getKey(), entry.getValue().getText().toString().trim());
        }
        if (mProductFields != null && mProductFields.contains("tourist")) {
            // identity_type is sent for every traveller group, whether chosen or left at the
            // default.
            for (int i = 0; i < mSubmitOrder.getNum(); i++) {
                params.addParam("tourist[" + i + "][identity_type]", String.valueOf(getIdentityType(i)));
            }
        }
    }

    /**
     * 各模块都在本页直接填写，不打开别的页面，所以没有要接收的结果。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
