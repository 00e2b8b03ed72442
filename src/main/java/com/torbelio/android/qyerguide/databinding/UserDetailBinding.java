/*
 * Connects the views of the user_detail layout to a UserDetailViewModel, which supplies texts and
 * the plan state, and a UserDetailPresenter, which receives clicks. The constructor looks up the
 * views in the inflated tree, creates six click listeners that all route into
 * _internalCallbackOnClick, and marks everything dirty. The setters, and change events from the
 * observed view model, OR bits into mDirtyFlags and request a rebind. executeBindings takes and
 * clears those bits, then rewrites only the views whose bits are set. The static inflate and bind
 * helpers create instances, and bind rejects a view whose tag does not name this layout.
 */
package com.torbelio.android.qyerguide.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentalor.view.Listview.XListView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.user.UserDetailPresenter;
import com.torbelio.android.qyerguide.activity.user.UserDetailViewModel;
import com.torbelio.android.qyerguide.view.GuideLodingView;
import com.torbelio.android.qyerguide.view.QaTextView;

/**
 * Clicks arrive through the OnClickListener.Listener callback, which passes an integer source id
 * from 1 to 6 to identify the clicked view.
 */
public class UserDetailBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to slots 12 to 16 of the bindings array filled in the constructor. These views
     * are found by id rather than by binding tag, and none of them is updated by executeBindings.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.aivUserHead, 12);
        sViewsWithIds.put(R.id.splitLine, 13);
        sViewsWithIds.put(R.id.llUser, 14);
        sViewsWithIds.put(R.id.qlvLoading, 15);
        sViewsWithIds.put(R.id.llPlans, 16);
    }

    public final com.facebook.drawee.view.SimpleDraweeView aivUserHead;

    public final LinearLayout llFavorite;

    public final LinearLayout llFeedback;

    public final LinearLayout llOffline;

    public final LinearLayout llOrder;

    public final LinearLayout llPlans;

    public final LinearLayout llUser;

    private final FrameLayout mboundView0;

    private final QaTextView mboundView10;

    private final QaTextView mboundView11;

    private final RelativeLayout mboundView2;

    public final GuideLodingView qlvLoading;

    public final QaTextView qtvLogin;

    public final QaTextView qtvUserName;

    public final RelativeLayout rlUser;

    public final View splitLine;

    public final XListView xlistview;

    @Nullable
    private UserDetailPresenter mActionHandler;

    @Nullable
    private UserDetailViewModel mPlans;

    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    /**
     * Dirty bits: 0x1 is the view model being replaced or all of its properties changing, 0x2 is
     * the presenter, 0x4 to 0x40 are single view-model properties, and 0x80 is a full
     * invalidation. The starting value -1 makes every bit dirty before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public UserDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument reserves one observed-object slot. setPlans registers the view model
        // in slot 0, and onFieldChange dispatches on that slot.
        super(bindingComponent, root, 1);
        // Collects 17 views into an array indexed by their binding slot. The casts below depend on
        // each slot holding the view type expected here.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.aivUserHead = (com.facebook.drawee.view.SimpleDraweeView) bindings[12];
        this.llFavorite = (LinearLayout) bindings[7];
        // Clearing the tag once the view has been found leaves it free for other uses.
        this.llFavorite.setTag(null);
        this.llFeedback = (LinearLayout) bindings[9];
        this.llFeedback.setTag(null);
        this.llOffline = (LinearLayout) bindings[6];
        this.llOffline.setTag(null);
        this.llOrder = (LinearLayout) bindings[8];
        this.llOrder.setTag(null);
        this.llPlans = (LinearLayout) bindings[16];
        this.llUser = (LinearLayout) bindings[14];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (QaTextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (QaTextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView2 = (RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.qlvLoading = (GuideLodingView) bindings[15];
        this.qtvLogin = (QaTextView) bindings[5];
        this.qtvLogin.setTag(null);
        this.qtvUserName = (QaTextView) bindings[4];
        this.qtvUserName.setTag(null);
        this.rlUser = (RelativeLayout) bindings[3];
        this.rlUser.setTag(null);
        this.splitLine = (View) bindings[13];
        this.xlistview = (XListView) bindings[1];
        this.xlistview.setTag(null);
        // Tags the root with this binding so the binding can be found again from the view.
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        mCallback6 = new OnClickListener(this, 6);
        mCallback5 = new OnClickListener(this, 5);
        mCallback4 = new OnClickListener(this, 4);
        mCallback3 = new OnClickListener(this, 3);
        // Sets only bit 0x80, which every mask in executeBindings includes, so the first pass
        // installs the listeners and writes every bound text and visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces rather than ORs the flags because 0x80 alone already selects every update.
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any dirty bit is still waiting for executeBindings to consume it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 1 and 9 are the same ids passed to notifyPropertyChanged by the two setters. Any
        // other id returns false, telling the caller that this layout has no such variable.
        boolean variableSet = true;
        if (1 == variableId) {
            setActionHandler((UserDetailPresenter) variable);
        }
        else if (9 == variableId) {
            setPlans((UserDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActionHandler(@Nullable UserDetailPresenter ActionHandler) {
        // Sets bit 0x2, which no update mask tests, so a new presenter rewrites no views. The
        // click listeners read mActionHandler only when a click happens, so they use the new
        // presenter from then on.
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public UserDetailPresenter getActionHandler() {
        return mActionHandler;
    }

    public void setPlans(@Nullable UserDetailViewModel Plans) {
        // Moves change observation from the previous view model to this one, or drops it when
        // Plans is null. After this, property changes on the old object no longer mark this
        // binding dirty.
        updateRegistration(0, Plans);
        this.mPlans = Plans;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Nullable
    public UserDetailViewModel getPlans() {
        return mPlans;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed slot, so any other slot returns false and triggers
                // no rebind.
                return onChangePlans((UserDetailViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangePlans(UserDetailViewModel Plans, int fieldId) {
        // Each recognised field id sets the one bit that feeds the views reading that property,
        // and returns true to ask for a rebind. Unknown ids return false. For example, field id 14
        // sets 0x8, which matches only the 0x89 mask, so only qtvUserName is rewritten.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock. A change that arrives
        // during this pass sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String plansNoPlansLabel = null;
        int plansNotEmptyViewVISIBLEViewGONE = 0;
        UserDetailPresenter actionHandler = mActionHandler;
        boolean plansNotEmpty = false;
        java.lang.String mboundView11androidStringGoCheckPlan = null;
        java.lang.String plansLoginStateName = null;
        UserDetailViewModel plans = mPlans;
        int plansNotEmptyViewGONEViewVISIBLE = 0;
        java.lang.String plansUserName = null;

        // 0xfd is every bit except 0x2, so a pass caused only by a presenter change reads nothing
        // from the view model.
        if ((dirtyFlags & 0xfdL) != 0) {

            if ((dirtyFlags & 0xa1L) != 0) {
                // When plans is null, the local variables keep their defaults: null texts and
                // plansNotEmpty false.
                if (plans != null) {
                    // read plans.noPlansLabel
                    plansNoPlansLabel = plans.getNoPlansLabel();
                }
            }
            if ((dirtyFlags & 0x91L) != 0) {
                if (plans != null) {
                    // read plans.loginStateName
                    plansLoginStateName = plans.getLoginStateName();
                }
            }
            if ((dirtyFlags & 0x89L) != 0) {
                if (plans != null) {
                    // read plans.userName
                    plansUserName = plans.getUserName();
                }
            }
            // The two visibilities are always opposite. With isNotEmpty true, xlistview is VISIBLE
            // and mboundView2 is GONE. With false, or with a null view model, the list is hidden
            // and mboundView2 is shown.
            if ((dirtyFlags & 0x85L) != 0) {
                if (plans != null) {
                    // read plans.isNotEmpty
                    plansNotEmpty = plans.isNotEmpty();
                }
                if((dirtyFlags & 0x85L) != 0) {
                    if(plansNotEmpty) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                    }
                }


                // read plans.isNotEmpty ? View.VISIBLE : View.GONE
                plansNotEmptyViewVISIBLEViewGONE = ((plansNotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read plans.isNotEmpty ? View.GONE : View.VISIBLE
                plansNotEmptyViewGONEViewVISIBLE = ((plansNotEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0xc1L) != 0) {
                if (plans != null) {
                    // read plans.buttonLabel
                    mboundView11androidStringGoCheckPlan = plans.getButtonLabel();
                }
            }
        }

        // The listeners are attached only on a full invalidation. They stay attached afterwards,
        // because each one looks up its handler at click time.
        if ((dirtyFlags & 0x80L) != 0) {
            this.llFavorite.setOnClickListener(mCallback3);
            this.llFeedback.setOnClickListener(mCallback5);
            this.llOffline.setOnClickListener(mCallback2);
            this.llOrder.setOnClickListener(mCallback4);
            this.mboundView11.setOnClickListener(mCallback6);
            this.rlUser.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            // Each text is written only when its own mask matches. For example, 0xa1 covers
            // noPlansLabel's bit 0x20, a view-model replacement 0x1, or a full refresh 0x80.
            TextViewBindingAdapter.setText(this.mboundView10, plansNoPlansLabel);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView11, mboundView11androidStringGoCheckPlan);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            // Both views are updated under the same 0x85 mask, so they can never show the same
            // state at once.
            this.mboundView2.setVisibility(plansNotEmptyViewGONEViewVISIBLE);
            this.xlistview.setVisibility(plansNotEmptyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            TextViewBindingAdapter.setText(this.qtvLogin, plansLoginStateName);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            TextViewBindingAdapter.setText(this.qtvUserName, plansUserName);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids 1 to 5 come from rlUser, llOffline, llFavorite, llOrder and llFeedback, as
        // paired in executeBindings. Each of these calls one presenter method. Id 6 comes from
        // mboundView11.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                UserDetailPresenter actionHandler = mActionHandler;


                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    actionHandler.startLogin();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                UserDetailPresenter actionHandler = mActionHandler;


                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    actionHandler.startOffline();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                UserDetailPresenter actionHandler = mActionHandler;


                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    actionHandler.startFavorite();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                UserDetailPresenter actionHandler = mActionHandler;


                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    actionHandler.startOrder();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                UserDetailPresenter actionHandler = mActionHandler;


                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    actionHandler.startFeedBack();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // plans
                UserDetailViewModel plans = mPlans;
                // actionHandler
                UserDetailPresenter actionHandler = mActionHandler;
                // plans != null
                boolean plansJavaLangObjectNull = false;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    plansJavaLangObjectNull = (plans) != (null);
                    if (plansJavaLangObjectNull) {


                        // plans.getPlanSize()
                        int plansPlanSize = plans.getPlanSize();


                        actionHandler.buttonClick(plansPlanSize);
                    }
                }
                break;
            }
        }
    }
    @NonNull
    public static UserDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component. Inflation goes through DataBindingUtil with the
        // given parent and attach flag.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (UserDetailBinding)DataBindingUtil.<UserDetailBinding>inflate(inflater, com.torbelio.android.qyerguide.R.layout.user_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then binds the result through the tag
        // check in bind.
        return bind(inflater.inflate(com.torbelio.android.qyerguide.R.layout.user_detail, null, false), bindingComponent);
    }
    @NonNull
    public static UserDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root view tagged for this layout is accepted. A view inflated from any other
        // layout, or one with no tag, throws instead of being cast into the wrong fields.
        if (!"layout/user_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UserDetailBinding(bindingComponent, view);
    }
}
