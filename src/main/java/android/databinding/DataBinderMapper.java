/*
 * Resolves data binding lookups from fixed tables. getDataBinder maps a layout resource id to the
 * bind call of its generated binding class, getLayoutId maps a root view tag back to a layout id,
 * and convertBrIdToString reads a BR name from an array indexed by id. None of the lookups throws
 * on unknown input: an unknown layout gives null, an unknown or null tag gives 0, and an
 * out-of-range id gives null. The only shared state is the static name array.
 */
package android.databinding;

import com.torbelio.android.qyerguide.BR;

/**
 * Maps each data binding layout to its binding class, a root tag to its layout, and a BR id to
 * its name. DataBindingUtil holds one instance.
 */
class DataBinderMapper  {
    final static int TARGET_MIN_SDK = 15;

    public DataBinderMapper() {
    }

    /**
     * Handles only the six layouts listed. Any other layout id falls out of the switch and returns
     * null, so callers must check for null instead of catching an exception.
     */
    public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        switch(layoutId) {
                case com.torbelio.android.qyerguide.R.layout.dialog_add_plan:
                    return com.torbelio.android.qyerguide.databinding.DialogAddPlanBinding.bind(view, bindingComponent);
                case com.torbelio.android.qyerguide.R.layout.item_poi_plan:
                    return com.torbelio.android.qyerguide.databinding.ItemPoiPlanBinding.bind(view, bindingComponent);
                case com.torbelio.android.qyerguide.R.layout.item_user_plan:
                    return com.torbelio.android.qyerguide.databinding.ItemUserPlanBinding.bind(view, bindingComponent);
                case com.torbelio.android.qyerguide.R.layout.poi_dialog:
                    return com.torbelio.android.qyerguide.databinding.PoiDialogBinding.bind(view, bindingComponent);
                case com.torbelio.android.qyerguide.R.layout.user_detail:
                    return com.torbelio.android.qyerguide.databinding.UserDetailBinding.bind(view, bindingComponent);
                case com.torbelio.android.qyerguide.R.layout.user_detail_header:
                    return com.torbelio.android.qyerguide.databinding.UserDetailHeaderBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /** No layout merges several root views, so there is none to bind here. */
    android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        switch(layoutId) {
        }
        return null;
    }

    /**
     * Tags take the form "layout/<layout name>_0", as in each case below. A null tag is answered
     * with 0 before hashCode would be called on it.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // The switch on the hash picks at most one case. The equals check inside that case is
        // still required because two different strings can share a hash; on a mismatch, break
        // leads to the final return 0.
        final int code = tag.hashCode();
        switch(code) {
            case 875344298: {
                if(tag.equals("layout/dialog_add_plan_0")) {
                    return com.torbelio.android.qyerguide.R.layout.dialog_add_plan;
                }
                break;
            }
            case -55322634: {
                if(tag.equals("layout/item_poi_plan_0")) {
                    return com.torbelio.android.qyerguide.R.layout.item_poi_plan;
                }
                break;
            }
            case 1009241255: {
                if(tag.equals("layout/item_user_plan_0")) {
                    return com.torbelio.android.qyerguide.R.layout.item_user_plan;
                }
                break;
            }
            case 2013033491: {
                if(tag.equals("layout/poi_dialog_0")) {
                    return com.torbelio.android.qyerguide.R.layout.poi_dialog;
                }
                break;
            }
            case 277339025: {
                if(tag.equals("layout/user_detail_0")) {
                    return com.torbelio.android.qyerguide.R.layout.user_detail;
                }
                break;
            }
            case 1423197309: {
                if(tag.equals("layout/user_detail_header_0")) {
                    return com.torbelio.android.qyerguide.R.layout.user_detail_header;
                }
                break;
            }
        }
        // 0 is the "no match" result, returned both for unknown tags and for hash collisions that
        // fail equals.
        return 0;
    }

    String convertBrIdToString(int id) {
        // The array has 15 entries, so only ids 0 to 14 are valid. For example, id 7 returns
        // "plan", while id 15 or -1 returns null.
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    /** BR names in the order of their ids. */
    private static class InnerBrLookup {
        /**
         * Each name's position in this array is its BR id, with "_all" at 0. Inserting or
         * reordering entries changes the name returned for every later id.
         */
        static String[] sKeys = new String[]{
            "_all"
            ,"actionHandler"
            ,"buttonLabel"
            ,"empty"
            ,"loginStateName"
            ,"noPlansLabel"
            ,"notEmpty"
            ,"plan"
            ,"planSize"
            ,"plans"
            ,"poi"
            ,"position"
            ,"todoItem"
            ,"todoListSize"
            ,"userName"};
    }
}
