/*
 * Connects the point-of-interest dialog layout to a PoiViewModel and a PoiDetailPresenter: the
 * model's empty flag decides which of two containers is visible, and four tappable views call the
 * presenter. The model is observed, so a change to its empty property reaches onChangePoi and
 * requests a new pass without setPoi being called again. Bits in mDirtyFlags mark what changed:
 * 0x1 a new model or all its properties, 0x2 the handler, 0x4 the empty property, 0x8 a full
 * refresh. executeBindings takes and clears those bits, updates visibility on 0x1, 0x4 or 0x8, and
 * attaches the click listeners only on 0x8.
 */
package com.torbelio.android.qyerguide.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.torbelio.android.qyerguide.R;

/**
 * Acts as the click Listener for its four OnClickListener objects, each carrying a source id that
 * _internalCallbackOnClick switches on.
 */
public class PoiDialogBinding extends android.databinding.ViewDataBinding implements 
        android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.qtvPlan, 7);
        sViewsWithIds.put(R.id.rlTitle, 8);
        sViewsWithIds.put(R.id.splitLine, 9);
        sViewsWithIds.put(R.id.listview, 10);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final com.torbelio.android.qyerguide.view.QaTextView mboundView3;
    @NonNull
    private final android.widget.RelativeLayout mboundView4;
    @NonNull
    private final android.widget.ImageView mboundView5;
    @NonNull
    private final com.torbelio.android.qyerguide.view.QaTextView mboundView6;
    // variables
    @Nullable
    private com.torbelio.android.qyerguide.share.dialog.PoiViewModel mPoi;
    @Nullable
    private com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter mActionHandler;

    public PoiDialogBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot is reserved; setPoi uses it to watch the model as local field 0.
        super(bindingComponent, root, 1);
        // Returns 11 views by slot from one walk of the tree; each cast below depends on the
        // layout putting that view type at that slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.listview = (android.widget.ListView) bindings[10];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Tags are cleared only on the seven bound views, since they served to locate them during
        // mapBindings.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.torbelio.android.qyerguide.view.QaTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.RelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (com.torbelio.android.qyerguide.view.QaTextView) bindings[6];
        this.mboundView6.setTag(null);
        this.qtvPlan = (com.torbelio.android.qyerguide.view.QaTextView) bindings[7];
        this.rlTitle = (android.widget.RelativeLayout) bindings[8];
        this.splitLine = (android.view.View) bindings[9];
        setRootTag(root);
        // listeners
        mCallback19 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback17 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback20 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback18 = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Replaces the all-ones starting value of mDirtyFlags with the full-refresh bit and
        // schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x8 suffices, since every block in executeBindings tests it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero while a setter, invalidateAll or an observed change of the model has run
            // since the last pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only the two layout variables; each id matches the one its setter sends to
     * notifyPropertyChanged, and any other id returns false without changing state.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setActionHandler((com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter) variable);
        }
        else if (10 == variableId) {
            setPoi((com.torbelio.android.qyerguide.share.dialog.PoiViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x2 drives no view update; the handler is looked up only when a view is tapped.
     */
    public void setActionHandler(@Nullable com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter actionHandler) {
        this.mActionHandler = actionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter getActionHandler() {
        return mActionHandler;
    }
    public void setPoi(@Nullable com.torbelio.android.qyerguide.share.dialog.PoiViewModel poi) {
        // Must run before the field is set: it drops the listener on the previous model and starts
        // observing the new one as local field 0, whose changes come back through onFieldChange. A
        // null model just ends the observation.
        updateRegistration(0, poi);
        this.mPoi = poi;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Nullable
    public com.torbelio.android.qyerguide.share.dialog.PoiViewModel getPoi() {
        return mPoi;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the observed model, the only observed slot this binding has.
        switch (localFieldId) {
            case 0 :
                return onChangePoi((com.torbelio.android.qyerguide.share.dialog.PoiViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Returning true tells the base class the change matters, so it requests a rebind; any other
     * property id returns false and causes no pass.
     */
    private boolean onChangePoi(com.torbelio.android.qyerguide.share.dialog.PoiViewModel Poi, int fieldId) {
        // 0: all properties changed
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // 3: the "empty" property changed
        else if (fieldId == 3) {
            // Bit 0x4 is enough to rerun the visibility block, which tests 0xd, that is 0x1 | 0x4
            // | 0x8.
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and resetting under one lock means a change arriving mid-pass sets new bits for
        // a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int mboundView1BooleanTruePoiEmptyViewVISIBLEViewGONE = 0;
        int mboundView4BooleanTruePoiEmptyViewGONEViewVISIBLE = 0;
        boolean poiEmpty = false;
        com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter actionHandler = mActionHandler;
        com.torbelio.android.qyerguide.share.dialog.PoiViewModel poi = mPoi;
        // batch bindings execute

        if ((dirtyFlags & 0xdL) != 0) {

                // With a null model poiEmpty stays false, so the pass shows mboundView4 and hides
                // mboundView1.
                if (poi != null) {
                    // read poi.empty
                    poiEmpty = poi.isEmpty();
                }
            // These bits only record, in the local copy, which branch the two visibility choices
            // take: 0x20 and 0x80 for an empty model, 0x10 and 0x40 otherwise.
            if((dirtyFlags & 0xdL) != 0) {
                if(poiEmpty) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }


                // read poi.empty ? View.VISIBLE : View.GONE
                mboundView1BooleanTruePoiEmptyViewVISIBLEViewGONE = ((poiEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read poi.empty ? View.GONE : View.VISIBLE
                mboundView4BooleanTruePoiEmptyViewGONEViewVISIBLE = ((poiEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // batch binding for 0xd
        if ((dirtyFlags & 0xdL) != 0) {

            // The two containers always get opposite visibility: for an empty model mboundView1 is
            // VISIBLE and mboundView4 GONE, and the reverse when it has content. GONE also takes
            // the hidden one out of the layout.
            this.mboundView1.setVisibility(mboundView1BooleanTruePoiEmptyViewVISIBLEViewGONE);
            this.mboundView4.setVisibility(mboundView4BooleanTruePoiEmptyViewGONEViewVISIBLE);
        }
        // batch finished
        if ((dirtyFlags & 0x8L) != 0) {

            // Listeners are set once per full refresh; they call back with fixed source ids and
            // look up the handler only when tapped.
            this.mboundView3.setOnClickListener(mCallback18);
            this.mboundView6.setOnClickListener(mCallback20);
            this.mboundView2.setOnClickListener(mCallback17);
            this.mboundView5.setOnClickListener(mCallback19);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case ignores the tap when no handler is set; two ids share each action, so either
        // ImageView closes the dialog and either QaTextView creates a to-do list.
        switch(sourceId) {
            case 3: {
                // actionHandler
                com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.hideDialog();
                }
                break;
            }
            case 1: {
                // actionHandler
                com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.hideDialog();
                }
                break;
            }
            case 4: {
                // actionHandler
                com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    // No argument is passed, so nothing from this binding's model reaches the
                    // call.
                    actionHandler.createToDoList();
                }
                break;
            }
            case 2: {
                // actionHandler
                com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.createToDoList();
                }
                break;
            }
        }
    }
    // callbacks
    private final android.databinding.generated.callback.OnClickListener mCallback19;
    /**
     * One listener object per tappable view, reused on every full refresh.
     */
    private final android.databinding.generated.callback.OnClickListener mCallback17;
    private final android.databinding.generated.callback.OnClickListener mCallback20;
    private final android.databinding.generated.callback.OnClickListener mCallback18;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static PoiDialogBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component held by DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PoiDialogBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates poi_dialog, attaching it to root only when attachToRoot is true, and lets
        // DataBindingUtil create this binding.
        return (PoiDialogBinding)android.databinding.DataBindingUtil.<PoiDialogBinding>inflate(inflater, com.torbelio.android.qyerguide.R.layout.poi_dialog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PoiDialogBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PoiDialogBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds through bind, which checks the root tag.
        return bind(inflater.inflate(com.torbelio.android.qyerguide.R.layout.poi_dialog, null, false), bindingComponent);
    }
    @NonNull
    public static PoiDialogBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PoiDialogBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The tag marks a root inflated from poi_dialog; any other view throws rather than being
        // cast into this binding's slots.
        if (!"layout/poi_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PoiDialogBinding(bindingComponent, view);
    }
    @NonNull
    public final android.widget.ListView listview;
    @NonNull
    public final com.torbelio.android.qyerguide.view.QaTextView qtvPlan;
    @NonNull
    public final android.widget.RelativeLayout rlTitle;
    @NonNull
    public final android.view.View splitLine;
}
