/*
 * Wires PagePayDialog.PayWidget to its inflated layout. The constructor looks up the title, the
 * three buttons and two divider views under source, stores them in the widget's fields, and routes
 * button clicks to onBuyBtnClick, onHasPayedClick and onReadThisPageClick. ButterKnife.bind(this,
 * view) in PayWidget.onCreateView reaches it through this two-argument constructor. unbind
 * reverses everything and may run only once.
 */
package com.torbelio.android.qyerguide.window.dialog.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.view.QaTextView;

public class PagePayDialog$PayWidget_ViewBinding implements Unbinder {
    private PagePayDialog.PayWidget target;

    private View viewSource;
    private View viewSource1;
    private View viewSource2;

    @UiThread
    public PagePayDialog$PayWidget_ViewBinding(final PagePayDialog.PayWidget target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing under source or the view has the wrong type, and
        // the quoted text names the field in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", QaTextView.class);
        view = Utils.findRequiredView(source, R.id.tvReadWholeBookBtn, "field 'tvReadWholeBook' and method 'onBuyBtnClick'");
        target.tvReadWholeBook = Utils.castView(view, R.id.tvReadWholeBookBtn, "field 'tvReadWholeBook'", QaTextView.class);
        viewSource = view;
        // The debouncing listener drops further clicks on any debounced view until the main thread
        // has run its queued reset, so a quick double tap calls the buy handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBuyBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvHasPayed, "field 'tvHasPayed' and method 'onHasPayedClick'");
        target.tvHasPayed = Utils.castView(view, R.id.tvHasPayed, "field 'tvHasPayed'", QaTextView.class);
        viewSource1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHasPayedClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvReadThisPage, "field 'tvReadThisPage' and method 'onReadThisPageClick'");
        target.tvReadThisPage = Utils.castView(view, R.id.tvReadThisPage, "field 'tvReadThisPage'", QaTextView.class);
        viewSource2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReadThisPageClick();
            }
        });
        target.vBuyPageBottomLine = Utils.findRequiredView(source, R.id.vBottomLine, "field 'vBuyPageBottomLine'");
        target.vSplit = Utils.findRequiredView(source, R.id.vSplit, "field 'vSplit'");
    }

    @CallSuper
    @Override
    public void unbind() {
        PagePayDialog.PayWidget target = this.target;
        // A second unbind finds target already null and throws, so each binding is released once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvReadWholeBook = null;
        target.tvHasPayed = null;
        target.tvReadThisPage = null;
        target.vBuyPageBottomLine = null;
        target.vSplit = null;

        // The three clicked views are kept in their own fields so their listeners can be detached
        // here, which stops the views from holding the widget.
        viewSource.setOnClickListener(null);
        viewSource = null;
        viewSource1.setOnClickListener(null);
        viewSource1 = null;
        viewSource2.setOnClickListener(null);
        viewSource2 = null;
    }
}
