/*
 * Binds one plan row to a UserPlan and a PoiDetailPresenter. Setting either variable ORs in its
 * dirty bit (0x1 for the plan, 0x2 for the handler) and queues a rebind, while the constructor
 * starts with the full-rebind bit 0x4. When the plan or everything is dirty, executeBindings
 * clears the flags under the lock, shows ivChoose only if plan.isHas_poi() is true and writes the
 * plan title into qtvPlanName. A full rebind also wires mboundView1 to the single click callback.
 * A click passes the current plan to the presenter's addPoiToPlanClick.
 */
package com.torbelio.android.qyerguide.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.torbelio.android.qyerguide.R;

public class ItemPoiPlanBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts; splitLine is the one view located by id, at slot 4.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.splitLine, 4);
    }
    // views
    @android.support.annotation.NonNull
    private final android.widget.RelativeLayout mboundView0;
    @android.support.annotation.NonNull
    private final android.widget.RelativeLayout mboundView1;
    @android.support.annotation.NonNull
    public final android.widget.ImageView ivChoose;
    @android.support.annotation.NonNull
    public final com.torbelio.android.qyerguide.view.QaTextView qtvPlanName;
    @android.support.annotation.NonNull
    public final android.view.View splitLine;
    // variables
    @android.support.annotation.Nullable
    private com.torbelio.android.qyerguide.bean.user.UserPlan mPlan;
    @android.support.annotation.Nullable
    private com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter mActionHandler;
    // listeners
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback16;
    // Dirty flag value for tracking changes.
    private long mDirtyFlags = -1;

    public ItemPoiPlanBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // Slots 0 to 3 hold the root, the row container mboundView1, qtvPlanName and ivChoose;
        // slot 4 is splitLine.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.ivChoose = (android.widget.ImageView) bindings[3];
        this.ivChoose.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.qtvPlanName = (com.torbelio.android.qyerguide.view.QaTextView) bindings[2];
        this.qtvPlanName.setTag(null);
        // splitLine keeps its tag and is never bound below; it is reachable only as a public
        // field.
        this.splitLine = (android.view.View) bindings[4];
        setRootTag(root);
        // listeners
        mCallback16 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // A full rebind happens at the start, so the click listener is attached before any
        // variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind flag, and it also passes the 0x5 mask, so the first pass
                // sets visibility and title from whatever plan is held then.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 7 goes to setPlan and id 1 to setActionHandler; any other id is refused with
        // false.
        if (7 == variableId) {
            setPlan((com.torbelio.android.qyerguide.bean.user.UserPlan) variable);
        }
        else if (1 == variableId) {
            setActionHandler((com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPlan(@android.support.annotation.Nullable com.torbelio.android.qyerguide.bean.user.UserPlan Plan) {
        this.mPlan = Plan;
        synchronized(this) {
            // Sets only bit 0x1; notifyPropertyChanged(7) then alerts observers of the plan
            // variable.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public com.torbelio.android.qyerguide.bean.user.UserPlan getPlan() {
        return mPlan;
    }

    public void setActionHandler(@android.support.annotation.Nullable com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            // No mask in executeBindings includes 0x2, so a new handler changes no views; the
            // click callback reads mActionHandler itself at click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter getActionHandler() {
        return mActionHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so changes inside a UserPlan are not shown until
        // setPlan or invalidateAll runs again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are snapshotted and cleared under the lock, so bits set by a concurrent
            // setter survive for the next pass.
            mDirtyFlags = 0;
        }
        // These defaults apply when no plan is set: hasPoi stays false, which gives GONE, and the
        // title stays null.
        int planViewVISIBLEViewGONE = 0;
        com.torbelio.android.qyerguide.bean.user.UserPlan plan = mPlan;
        boolean planHasPoi = false;
        java.lang.String planTitle = null;
        com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter actionHandler = mActionHandler;

        // Mask 0x5 means the plan (0x1) or a full rebind (0x4) changed. For example, setPlan with
        // a plan whose isHas_poi() is true gives flags 0x1, so the title is read and the icon is
        // VISIBLE; a null plan gives GONE.
        if ((dirtyFlags & 0x5L) != 0) {



                if (plan != null) {
                    // read plan.hasPoi
                    planHasPoi = plan.isHas_poi();
                    // read plan.title
                    planTitle = plan.getTitle();
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(planHasPoi) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // read plan.hasPoi ? View.VISIBLE : View.GONE
                planViewVISIBLEViewGONE = ((planHasPoi) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.ivChoose.setVisibility(planViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.qtvPlanName, planTitle);
        }
        // Only the full-rebind bit attaches the click listener; it reads the plan and the handler
        // at click time, so later setters need no rewiring.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView1.setOnClickListener(mCallback16);
        }
    }


    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {


        // The plan and the handler are read when the row is clicked. The plan may be null and is
        // passed on unchanged, while a null handler turns the click into a no-op.
        com.torbelio.android.qyerguide.bean.user.UserPlan plan = mPlan;
        com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter actionHandler = mActionHandler;
        boolean actionHandlerJavaLangObjectNull = false;


        actionHandlerJavaLangObjectNull = (actionHandler) != (null);
        if (actionHandlerJavaLangObjectNull) {


            actionHandler.addPoiToPlanClick(plan);
        }
    }
    @android.support.annotation.NonNull
    public static ItemPoiPlanBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Variants that take no component use DataBindingUtil's default one.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemPoiPlanBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ItemPoiPlanBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.torbelio.android.qyerguide.R.layout.item_poi_plan, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ItemPoiPlanBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemPoiPlanBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then goes through bind and its tag check.
        return bind(inflater.inflate(com.torbelio.android.qyerguide.R.layout.item_poi_plan, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ItemPoiPlanBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ItemPoiPlanBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is not the layout/item_poi_plan_0 string, including an untagged view,
        // is rejected with a RuntimeException.
        if (!"layout/item_poi_plan_0".equals(view.getTag())) {
            throw new java.lang.RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemPoiPlanBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): plan
        flag 1 (0x2L): actionHandler
        flag 2 (0x4L): null
        flag 3 (0x8L): plan.hasPoi ? View.VISIBLE : View.GONE
        flag 4 (0x10L): plan.hasPoi ? View.VISIBLE : View.GONE
    flag mapping end*/
}
