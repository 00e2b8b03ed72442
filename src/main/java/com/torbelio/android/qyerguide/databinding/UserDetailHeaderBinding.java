/*
 * Binds a user-detail header layout to a presenter and a view model. The constructor finds the
 * header's views, builds five click listeners and marks everything dirty. Setters and property
 * changes from the view model set bits in a shared dirty mask under the object's lock, then
 * request a rebind. executeBindings copies and clears that mask, reads only the view-model
 * properties whose bits are set, and updates the matching texts, visibility and listeners. Clicks
 * return through one callback that picks a presenter method by source id.
 */
package com.torbelio.android.qyerguide.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbelio.android.qyerguide.R;

/**
 * Each click listener built in the constructor calls back into this instance's
 * _internalCallbackOnClick with its own source id, so one method serves all five clickable views.
 */
public class UserDetailHeaderBinding extends ViewDataBinding implements OnClickListener.Listener {
    /**
     * Null because this layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that carry no bound expression to slots 9 to 11 of the array that
     * mapBindings returns. Slots 0 to 8 hold the bound views, whose tags the constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.aivUserHead, 9);
        sViewsWithIds.put(R.id.splitLine, 10);
        sViewsWithIds.put(R.id.llUser, 11);
    }
    // views
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView aivUserHead;
    @NonNull
    public final android.widget.LinearLayout llFavorite;
    @NonNull
    public final android.widget.LinearLayout llFeedback;
    @NonNull
    public final android.widget.LinearLayout llOffline;
    @NonNull
    public final android.widget.LinearLayout llOrder;
    @NonNull
    public final android.widget.LinearLayout llUser;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Row whose visibility follows plans.isNotEmpty(). It becomes GONE when plans is null.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView8;
    @NonNull
    public final com.torbelio.android.qyerguide.view.QaTextView qtvLogin;
    @NonNull
    public final com.torbelio.android.qyerguide.view.QaTextView qtvUserName;
    @NonNull
    public final android.widget.RelativeLayout rlUser;
    @NonNull
    public final android.view.View splitLine;
    // variables
    @Nullable
    private com.torbelio.android.qyerguide.activity.user.UserDetailPresenter mActionHandler;
    /**
     * The only observed variable. It is registered at local field id 0, so its property
     * notifications reach onFieldChange.
     */
    @Nullable
    private com.torbelio.android.qyerguide.activity.user.UserDetailViewModel mPlans;
    // dirty flags
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    /**
     * The five listeners are created once and attached only when bit 0x20 is set. Source ids are 1
     * for rlUser, 2 for llOffline, 3 for llFavorite, 4 for llOrder and 5 for llFeedback.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;

    public UserDetailHeaderBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument is the number of observed local fields. Only plans, at local id 0, is
        // observed.
        super(bindingComponent, root, 1);
        // Walks the view tree into a 12-slot array. The cast indices below must match the slots
        // sViewsWithIds and the layout assign.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.aivUserHead = (com.facebook.drawee.view.SimpleDraweeView) bindings[9];
        this.llFavorite = (android.widget.LinearLayout) bindings[5];
        // Once the view is found, its tag has served its purpose, so it is cleared.
        this.llFavorite.setTag(null);
        this.llFeedback = (android.widget.LinearLayout) bindings[7];
        this.llFeedback.setTag(null);
        this.llOffline = (android.widget.LinearLayout) bindings[4];
        this.llOffline.setTag(null);
        this.llOrder = (android.widget.LinearLayout) bindings[6];
        this.llOrder.setTag(null);
        this.llUser = (android.widget.LinearLayout) bindings[11];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.qtvLogin = (com.torbelio.android.qyerguide.view.QaTextView) bindings[3];
        this.qtvLogin.setTag(null);
        this.qtvUserName = (com.torbelio.android.qyerguide.view.QaTextView) bindings[2];
        this.qtvUserName.setTag(null);
        this.rlUser = (android.widget.RelativeLayout) bindings[1];
        this.rlUser.setTag(null);
        this.splitLine = (android.view.View) bindings[10];
        // Associates the root view with this binding so the binding can later be looked up from
        // the view.
        setRootTag(root);
        // listeners
        mCallback15 = new OnClickListener(this, 5);
        mCallback13 = new OnClickListener(this, 3);
        mCallback14 = new OnClickListener(this, 4);
        mCallback11 = new OnClickListener(this, 1);
        mCallback12 = new OnClickListener(this, 2);
        // Runs last, after every view field and listener exists. It sets bit 0x20, which makes the
        // first executeBindings attach the listeners and read every property.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 0x20 alone already selects every update in
                // executeBindings, because each mask there (0x3d, 0x29, 0x25, 0x31, 0x20) contains
                // it.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * Reports pending work whenever any dirty bit is set, including the initial 0x20 until the
     * first pass clears the mask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches by variable id: 1 goes to setActionHandler and 9 to setPlans. Any other id
     * returns false and changes nothing. A value of the wrong type for id 1 or 9 throws
     * ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1: actionHandler, 9: plans
        if (1 == variableId) {
            setActionHandler((com.torbelio.android.qyerguide.activity.user.UserDetailPresenter) variable);
        }
        else if (9 == variableId) {
            setPlans((com.torbelio.android.qyerguide.activity.user.UserDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x2, which no update in executeBindings tests. Clicks read mActionHandler when they
     * happen, so a new handler takes effect without redrawing anything.
     */
    public void setActionHandler(@Nullable com.torbelio.android.qyerguide.activity.user.UserDetailPresenter ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.torbelio.android.qyerguide.activity.user.UserDetailPresenter getActionHandler() {
        return mActionHandler;
    }
    public void setPlans(@Nullable com.torbelio.android.qyerguide.activity.user.UserDetailViewModel Plans) {
        // Registers the new view model as the observable at local id 0, so its property
        // notifications arrive in onFieldChange.
        updateRegistration(0, Plans);
        this.mPlans = Plans;
        synchronized(this) {
            // Bit 0x1 means the whole object is new, so the next pass rereads userName,
            // loginStateName and notEmpty.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Nullable
    public com.torbelio.android.qyerguide.activity.user.UserDetailViewModel getPlans() {
        return mPlans;
    }

    /**
     * Only local id 0 (plans) is observed. Any other id is ignored and returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePlans((com.torbelio.android.qyerguide.activity.user.UserDetailViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a view-model property id into its own dirty bit and returns true so a rebind follows.
     * Id 0 means every property changed and sets 0x1. For example, id 14 sets 0x4, so only
     * qtvUserName is refreshed. Unknown ids return false and change nothing.
     */
    private boolean onChangePlans(com.torbelio.android.qyerguide.activity.user.UserDetailViewModel Plans, int fieldId) {
        // whole object changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // user name changed
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // login state name changed
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // not-empty state changed
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Dirty bits: 0x1 plans replaced, 0x2 action handler, 0x4 userName, 0x8 loginStateName,
        // 0x10 notEmpty, 0x20 full refresh. The mask is copied and zeroed under the lock, so
        // changes arriving during this pass set fresh bits for the next pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String plansLoginStateName = null;
        int plansNotEmptyViewVISIBLEViewGONE = 0;
        java.lang.String plansUserName = null;
        com.torbelio.android.qyerguide.activity.user.UserDetailPresenter actionHandler = mActionHandler;
        boolean plansNotEmpty = false;
        com.torbelio.android.qyerguide.activity.user.UserDetailViewModel plans = mPlans;

        // 0x3d is every bit except 0x2, so a handler change alone reads nothing from plans.
        if ((dirtyFlags & 0x3dL) != 0) {

            // 0x29 covers plans replaced, login name changed or full refresh. With plans null, the
            // text stays null and qtvLogin is set to null text.
            if ((dirtyFlags & 0x29L) != 0) {
                if (plans != null) {
                    // read plans.loginStateName
                    plansLoginStateName = plans.getLoginStateName();
                }
            }
            if ((dirtyFlags & 0x25L) != 0) {
                if (plans != null) {
                    // read plans.userName
                    plansUserName = plans.getUserName();
                }
            }
            // 0x31 covers plans replaced, notEmpty changed or full refresh. Null plans leaves
            // plansNotEmpty false, which yields GONE.
            if ((dirtyFlags & 0x31L) != 0) {
                if (plans != null) {
                    // read plans.notEmpty
                    plansNotEmpty = plans.isNotEmpty();
                }
            if((dirtyFlags & 0x31L) != 0) {
                if(plansNotEmpty) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read plans.notEmpty ? View.VISIBLE : View.GONE
                plansNotEmptyViewVISIBLEViewGONE = ((plansNotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Listeners are attached only on a full refresh. They read mActionHandler at click time,
        // so they never need reattaching.
        if ((dirtyFlags & 0x20L) != 0) {

            this.llFavorite.setOnClickListener(mCallback13);
            this.llFeedback.setOnClickListener(mCallback15);
            this.llOffline.setOnClickListener(mCallback12);
            this.llOrder.setOnClickListener(mCallback14);
            this.rlUser.setOnClickListener(mCallback11);
        }
        // Each view update tests the same mask as its read, so a view is touched only when its
        // value may have changed. For example, a notification with id 4 sets only 0x8, so only
        // qtvLogin's text is reset.
        if ((dirtyFlags & 0x31L) != 0) {

            this.mboundView8.setVisibility(plansNotEmptyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.qtvLogin, plansLoginStateName);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.qtvUserName, plansUserName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.torbelio.android.qyerguide.activity.user.UserDetailPresenter actionHandler = mActionHandler;
        // actionHandler != null
        boolean actionHandlerJavaLangObjectNull = false;
        // actionHandler != null
        boolean actionHandlerJavaLangObjectNull_ = false;
        // actionHandler != null
        boolean actionHandlerJavaLangObjectNull__ = false;



        // mActionHandler is copied to a local first, so a concurrent setActionHandler cannot null
        // it between the check and the call. A null handler makes the click do nothing.
        switch(sourceId) {
            case 3: {
                // actionHandler != null
                actionHandlerJavaLangObjectNull_ = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull_) {


                    actionHandler.startFavorite();
                }
                break;
            }
            case 4: {
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.startOrder();
                }
                break;
            }
            case 5: {
                // actionHandler != null
                actionHandlerJavaLangObjectNull_ = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull_) {


                    actionHandler.startFeedBack();
                }
                break;
            }
            case 1: {
                // actionHandler != null
                actionHandlerJavaLangObjectNull__ = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull__) {


                    actionHandler.startLogin();
                }
                break;
            }
            case 2: {
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.startOffline();
                }
                break;
            }
        }
    }
    /**
     * Uses the default binding component. The four-argument form inflates user_detail_header into
     * the optional parent.
     */
    @NonNull
    public static UserDetailHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserDetailHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<UserDetailHeaderBinding>inflate(inflater, R.layout.user_detail_header, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserDetailHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then checks and wraps the result
        // through bind.
        return bind(inflater.inflate(R.layout.user_detail_header, null, false), bindingComponent);
    }
    @NonNull
    public static UserDetailHeaderBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserDetailHeaderBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Throws a RuntimeException for any view whose tag is not this layout's root marker, such
        // as the root of a different layout.
        if (!"layout/user_detail_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UserDetailHeaderBinding(bindingComponent, view);
    }
}
