/*
 * Binds the add-plan dialog layout to a PoiDetailPresenter held as the action handler. The
 * constructor takes five views from the inflated layout, makes two click callbacks with source ids
 * 1 and 2, and marks everything dirty. setActionHandler sets a dirty bit and queues a rebind.
 * executeBindings reads and clears the bits under the lock, gives the presenter's watcher to
 * etPlanName and, on a full rebind, wires mboundView1 and mboundView3 to the callbacks. Clicks
 * return through _internalCallbackOnClick, which dispatches on the source id to hideAddToDoDialog
 * or addToDoClick.
 */
package com.torbelio.android.qyerguide.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.torbelio.android.qyerguide.R;

public class DialogAddPlanBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts; qtvMyPlan is the only view found by id, at slot 4, while
     * mapBindings fills the other slots from the layout's binding tags.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.qtvMyPlan, 4);
    }
    // views
    @android.support.annotation.NonNull
    private final android.widget.RelativeLayout mboundView0;
    @android.support.annotation.NonNull
    private final android.widget.ImageView mboundView1;
    @android.support.annotation.NonNull
    private final com.torbelio.android.qyerguide.view.QaTextView mboundView3;
    @android.support.annotation.NonNull
    public final android.widget.EditText etPlanName;
    @android.support.annotation.NonNull
    public final com.torbelio.android.qyerguide.view.QaBoldTextView qtvMyPlan;
    // variables
    @android.support.annotation.Nullable
    private com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter mActionHandler;
    // listeners
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback9;
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener mCallback10;
    // Dirty flag value for tracking changes.
    private long mDirtyFlags = -1;

    public DialogAddPlanBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots, 0 to 4; each cast below relies on the layout placing that view at that slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.etPlanName = (android.widget.EditText) bindings[2];
        this.etPlanName.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (com.torbelio.android.qyerguide.view.QaTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.qtvMyPlan = (com.torbelio.android.qyerguide.view.QaBoldTextView) bindings[4];
        setRootTag(root);
        // listeners
        mCallback9 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback10 = new android.databinding.generated.callback.OnClickListener(this, 2);
        // A full rebind happens at the start, so the click listeners are wired even if no handler
        // is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x2 is the full-rebind flag in the mapping below,
                // and it also falls inside the 0x3 mask, so a full rebind reattaches the watcher
                // as well as the click listeners.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one from setActionHandler, means executeBindings still has
            // work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the only one this layout accepts; any other id returns false and leaves
        // the binding unchanged.
        if (1 == variableId) {
            setActionHandler((com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActionHandler(@android.support.annotation.Nullable com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            // ORing in 0x1 keeps a pending full rebind (0x2) from being lost;
            // notifyPropertyChanged then tells observers of id 1, and a rebind is queued.
            mDirtyFlags |= 0x1L;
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
        // No observable fields are tracked, so a field change never marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and cleared under the lock, so a setter that runs during the
        // rebind sets fresh bits for the next pass instead of having them wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.text.TextWatcher actionHandlerWatcher = null;
        com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter actionHandler = mActionHandler;

        // Mask 0x3 covers a new handler (0x1) or a full rebind (0x2). For example, after
        // setActionHandler alone the flags are 0x1, so the watcher is read but the click listeners
        // below are not set again.
        if (((dirtyFlags & 0x3L) != 0) && (actionHandler != null)) {
            // read actionHandler.watcher
            actionHandlerWatcher = actionHandler.watcher;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.etPlanName.addTextChangedListener(actionHandlerWatcher);
        }
        // Only the full-rebind bit wires the clicks; the callbacks are fixed objects that read
        // mActionHandler when clicked, so changing the handler needs no rewiring.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView1.setOnClickListener(mCallback9);
            this.mboundView3.setOnClickListener(mCallback10);
        }
    }


    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {


        // Source id 1 belongs to mboundView1 and id 2 to mboundView3; the handler is read at click
        // time, and a click with no handler does nothing.
        switch(sourceId) {
            case 1: {
                com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter actionHandler = mActionHandler;
                boolean actionHandlerJavaLangObjectNull = false;


                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.hideAddToDoDialog();
                }
                break;
            }
            case 2: {
                com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter actionHandler = mActionHandler;
                boolean actionHandlerJavaLangObjectNull = false;


                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.addToDoClick();
                }
                break;
            }
        }
    }
    @android.support.annotation.NonNull
    public static DialogAddPlanBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Overloads that take no component fall back to DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static DialogAddPlanBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (DialogAddPlanBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.torbelio.android.qyerguide.R.layout.dialog_add_plan, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static DialogAddPlanBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static DialogAddPlanBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then goes through bind and its tag check.
        return bind(inflater.inflate(com.torbelio.android.qyerguide.R.layout.dialog_add_plan, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static DialogAddPlanBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static DialogAddPlanBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view whose tag equals the layout/dialog_add_plan_0 string is accepted; any other
        // tag, including null, throws a RuntimeException.
        if (!"layout/dialog_add_plan_0".equals(view.getTag())) {
            throw new java.lang.RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogAddPlanBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): actionHandler
        flag 1 (0x2L): null
    flag mapping end*/
}
