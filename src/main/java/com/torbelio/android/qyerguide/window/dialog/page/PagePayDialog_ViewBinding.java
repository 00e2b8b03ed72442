/*
 * Binds PagePayDialog's pager field and hooks the close icon to onCloseBtnClick.
 * ButterKnife.bind(this) in the dialog comes in through the one-argument constructor. unbind
 * clears the field and the click listener, and throws if it is called twice.
 */
package com.torbelio.android.qyerguide.window.dialog.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentalor.view.ExViewPager;
import com.torbelio.android.qyerguide.R;

public class PagePayDialog_ViewBinding implements Unbinder {
    private PagePayDialog target;

    private View viewSource;

    @UiThread
    public PagePayDialog_ViewBinding(PagePayDialog target) {
        // The lookup root is the window's decor view, so the layout must already be set; otherwise
        // the required-view lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PagePayDialog_ViewBinding(final PagePayDialog target, View source) {
        this.target = target;

        View view;
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ExViewPager.class);
        view = Utils.findRequiredView(source, R.id.ivClose, "method 'onCloseBtnClick'");
        viewSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseBtnClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        PagePayDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;

        viewSource.setOnClickListener(null);
        viewSource = null;
    }
}
