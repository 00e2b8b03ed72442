/*
 * Connects one to-do row of the user plan list to its views: it puts a UserToDoItem's names into
 * two text views and passes taps on two row areas to a UserPlanPresenter. Each setter stores its
 * variable, sets a bit in mDirtyFlags and requests a rebind; executeBindings later takes those
 * bits and updates only the views whose inputs changed. Bit 0x1 marks the to-do item, 0x2 the
 * handler, 0x4 the position and 0x8 a full refresh. Only 0x1 and 0x8 change the texts, and only
 * 0x8 attaches the click listeners. The click callbacks read the handler, item and position fields
 * when tapped, so a new handler or position takes effect without a pass.
 */
package com.torbelio.android.qyerguide.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.torbelio.android.qyerguide.R;

/**
 * Implementing the click Listener lets the two OnClickListener objects built in the constructor
 * send every tap to _internalCallbackOnClick with their own source id.
 */
public class ItemUserPlanBinding extends android.databinding.ViewDataBinding implements 
        android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.swipe, 5);
        sViewsWithIds.put(R.id.qtvDelete, 6);
        sViewsWithIds.put(R.id.sdvCover, 7);
        sViewsWithIds.put(R.id.qtvOrder, 8);
        sViewsWithIds.put(R.id.llDeal, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // variables
    @Nullable
    private com.torbelio.android.qyerguide.bean.user.UserToDoItem mTodoItem;
    @Nullable
    private com.torbelio.android.qyerguide.activity.user.UserPlanPresenter mActionHandler;
    @Nullable
    private java.lang.Integer mPosition;

    public ItemUserPlanBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The third argument is the number of observable objects this binding watches; there are
        // none, which is why onFieldChange below always returns false.
        super(bindingComponent, root, 0);
        // Walks the inflated tree once and returns 10 views indexed by slot; each cast below
        // relies on the layout placing that view type at that slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.llDeal = (com.rentalor.view.LinearListView) bindings[9];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The tag served only to locate this bound view during mapBindings, so it is cleared once
        // the view is held in a field.
        this.mboundView0.setTag(null);
        this.qtvDelete = (com.torbelio.android.qyerguide.view.QaTextView) bindings[6];
        this.qtvOrder = (com.torbelio.android.qyerguide.view.QaTextView) bindings[8];
        this.qtvPoiEnName = (com.torbelio.android.qyerguide.view.QaTextView) bindings[4];
        this.qtvPoiEnName.setTag(null);
        this.qtvPoiName = (com.torbelio.android.qyerguide.view.QaTextView) bindings[3];
        this.qtvPoiName.setTag(null);
        this.rLIntercept = (android.widget.RelativeLayout) bindings[1];
        this.rLIntercept.setTag(null);
        this.rlPoi = (android.widget.RelativeLayout) bindings[2];
        this.rlPoi.setTag(null);
        this.sdvCover = (com.facebook.drawee.view.SimpleDraweeView) bindings[7];
        this.swipe = (com.rentalor.view.swipelayout.SwipeLayout) bindings[5];
        // Stores this binding on the root view so it can be looked up again from that view later.
        setRootTag(root);
        // listeners
        mCallback8 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback7 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets the full-refresh bit and schedules the first pass, so the listeners get attached
        // and the texts filled even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x8 alone already forces every block in
                // executeBindings; this also replaces the all-ones starting value of mDirtyFlags.
                mDirtyFlags = 0x8L;
        }
        // Schedules a pass instead of running executeBindings at once, so several setter calls in
        // a row share one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a setter or invalidateAll ran since the last executeBindings,
            // which resets the field to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets code that holds only a variable id set one of the three layout variables; each id is
     * the one its setter passes to notifyPropertyChanged. An unknown id changes nothing and
     * returns false, and a value of the wrong type throws ClassCastException at the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (12 == variableId) {
            setTodoItem((com.torbelio.android.qyerguide.bean.user.UserToDoItem) variable);
        }
        else if (1 == variableId) {
            setActionHandler((com.torbelio.android.qyerguide.activity.user.UserPlanPresenter) variable);
        }
        else if (11 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only marks bit 0x1; the new item's names reach the views on the next executeBindings pass,
     * not during this call.
     */
    public void setTodoItem(@Nullable com.torbelio.android.qyerguide.bean.user.UserToDoItem todoItem) {
        this.mTodoItem = todoItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Nullable
    public com.torbelio.android.qyerguide.bean.user.UserToDoItem getTodoItem() {
        return mTodoItem;
    }
    /**
     * Bit 0x2 is tested by no binding block, so a new handler changes no view; the click callbacks
     * read mActionHandler when tapped.
     */
    public void setActionHandler(@Nullable com.torbelio.android.qyerguide.activity.user.UserPlanPresenter actionHandler) {
        this.mActionHandler = actionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.torbelio.android.qyerguide.activity.user.UserPlanPresenter getActionHandler() {
        return mActionHandler;
    }
    /**
     * Position is used only when rLIntercept is tapped, where it goes to deleteItemClick; bit 0x4
     * triggers no view update.
     */
    public void setPosition(@Nullable java.lang.Integer position) {
        this.mPosition = position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Nullable
    public java.lang.Integer getPosition() {
        return mPosition;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and resets the pending bits under one lock, so a setter that runs during this
        // pass sets fresh bits and gets its own later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String javaLangStringNull = null;
        boolean poiEnNameEmpty = false;
        java.lang.String todoItemPoiEnname = null;
        com.torbelio.android.qyerguide.activity.user.UserPlanPresenter actionHandler = mActionHandler;
        java.lang.String cityCnnamePoiEnname = null;
        java.lang.Integer position = mPosition;
        java.lang.String todoItemCityCnname = null;
        java.lang.String poiNameEmptyTodoItemPoiCnnameTodoItemPoiEnname = null;
        java.lang.String todoItemPoiCnname = null;
        boolean poiCnNameEmpty = false;
        // Fields are copied to locals once, so a value set while this pass runs cannot mix old and
        // new data in one update.
        com.torbelio.android.qyerguide.bean.user.UserToDoItem todoItem = mTodoItem;
        // batch bindings execute

        if ((dirtyFlags & 0x9L) != 0) {

                // Bit 0x9 means the item changed or a full refresh is due; with a null item both
                // names stay null and count as empty below.
                if (todoItem != null) {
                    // read todoItem.poi_enname
                    todoItemPoiEnname = todoItem.getPoi_enname();
                    // read todoItem.poi_cnname
                    todoItemPoiCnname = todoItem.getPoi_cnname();
                }
            // read android.text.TextUtils.isEmpty(todoItem.poi_enname)
            poiEnNameEmpty = android.text.TextUtils.isEmpty(todoItemPoiEnname);
            // read android.text.TextUtils.isEmpty(todoItem.poi_cnname)
            poiCnNameEmpty = android.text.TextUtils.isEmpty(todoItemPoiCnname);
            // Bits 0x10/0x20 and 0x40/0x80 go only into the local copy and record which branch
            // each text expression takes: 0x20 for an empty English name, 0x10 for one with text.
            if((dirtyFlags & 0x9L) != 0) {
                if(poiEnNameEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(poiCnNameEmpty) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        // Either 0x10 or 0x20 is set whenever the block above ran, so the city name is read
        // exactly on passes that refresh the texts.
        if ((dirtyFlags & 0x30L) != 0) {

                if (todoItem != null) {
                    // read todoItem.city_cnname
                    todoItemCityCnname = todoItem.getCity_cnname();
                }
            // The joined string is built only when the English name has text, the one case where
            // it is shown. Example: city "C" and English name "E" give "C·E"; a null city gives
            // "null·E" through Java string concatenation.
            if ((dirtyFlags & 0x10L) != 0) {

                // read (todoItem.city_cnname + "·") + todoItem.poi_enname
                cityCnnamePoiEnname = todoItemCityCnname + "·" + todoItemPoiEnname;
            }
        }
        // Example: an empty Chinese name and English name "E" put "E" in qtvPoiName; a non-empty
        // Chinese name is shown as is.
        if ((dirtyFlags & 0x9L) != 0) {

                // read poiCnNameEmpty ? todoItem.poi_enname : todoItem.poi_cnname
                poiNameEmptyTodoItemPoiCnnameTodoItemPoiEnname = poiCnNameEmpty ? todoItemPoiEnname : todoItemPoiCnname;
        }
        // Example: city "C" with an empty English name puts just "C" in qtvPoiEnName; with English
        // name "E" it gets "C·E".
        if ((dirtyFlags & 0x9L) != 0) {

                // read poiEnNameEmpty ? todoItem.city_cnname : (todoItem.city_cnname + "·") + todoItem.poi_enname
                javaLangStringNull = poiEnNameEmpty ? todoItemCityCnname : cityCnnamePoiEnname;
        }
        // batch binding for 0x9
        if ((dirtyFlags & 0x9L) != 0) {

            // Both texts are set together and only when bit 0x1 or 0x8 was pending, so a handler
            // or position change leaves them untouched.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.qtvPoiEnName, javaLangStringNull);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.qtvPoiName, poiNameEmptyTodoItemPoiCnnameTodoItemPoiEnname);
        }
        // batch finished
        if ((dirtyFlags & 0x8L) != 0) {

            // Listeners are attached only on a full refresh because they never need replacing:
            // each callback reads the current fields at tap time.
            this.rLIntercept.setOnClickListener(mCallback7);
            this.rlPoi.setOnClickListener(mCallback8);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches a tap by the source id fixed in the constructor; in each case a tap with no
        // handler set is ignored.
        switch(sourceId) {
            case 2: {
                // actionHandler
                com.torbelio.android.qyerguide.activity.user.UserPlanPresenter actionHandler = mActionHandler;
                // todoItem
                com.torbelio.android.qyerguide.bean.user.UserToDoItem todoItem = mTodoItem;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    // The item is passed on as it is, including null when none was bound.
                    actionHandler.startPoiActivity(todoItem);
                }
                break;
            }
            case 1: {
                // position
                java.lang.Integer position = mPosition;
                // actionHandler
                com.torbelio.android.qyerguide.activity.user.UserPlanPresenter actionHandler = mActionHandler;
                // todoItem
                com.torbelio.android.qyerguide.bean.user.UserToDoItem todoItem = mTodoItem;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    // Position is a nullable Integer and is forwarded unchecked, together with the
                    // item.
                    actionHandler.deleteItemClick(todoItem, position);
                }
                break;
            }
        }
    }
    // callbacks
    private final android.databinding.generated.callback.OnClickListener mCallback8;
    /**
     * Both listener objects are created once per binding and reused on every full refresh.
     */
    private final android.databinding.generated.callback.OnClickListener mCallback7;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ItemUserPlanBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component registered with DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemUserPlanBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates item_user_plan, attaching it to root only when attachToRoot is true, and lets
        // DataBindingUtil create this binding.
        return (ItemUserPlanBinding)android.databinding.DataBindingUtil.<ItemUserPlanBinding>inflate(inflater, com.torbelio.android.qyerguide.R.layout.item_user_plan, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemUserPlanBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemUserPlanBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no layout params from a container, then checks
        // and binds it through bind.
        return bind(inflater.inflate(com.torbelio.android.qyerguide.R.layout.item_user_plan, null, false), bindingComponent);
    }
    @NonNull
    public static ItemUserPlanBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemUserPlanBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The tag marks a root inflated from item_user_plan; any other view, or one whose tag was
        // cleared, throws here instead of being cast into this binding's slots.
        if (!"layout/item_user_plan_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemUserPlanBinding(bindingComponent, view);
    }
    @NonNull
    public final com.rentalor.view.LinearListView llDeal;
    @NonNull
    public final com.torbelio.android.qyerguide.view.QaTextView qtvDelete;
    @NonNull
    public final com.torbelio.android.qyerguide.view.QaTextView qtvOrder;
    @NonNull
    public final com.torbelio.android.qyerguide.view.QaTextView qtvPoiEnName;
    @NonNull
    public final com.torbelio.android.qyerguide.view.QaTextView qtvPoiName;
    @NonNull
    public final android.widget.RelativeLayout rLIntercept;
    @NonNull
    public final android.widget.RelativeLayout rlPoi;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView sdvCover;
    @NonNull
    public final com.rentalor.view.swipelayout.SwipeLayout swipe;
}
