/*
 * Generated view binding that attaches three required TextViews of a VisaSearchHeaderWidget and
 * sends their clicks to the widget's click handler. The constructor looks up each view by id,
 * stores it in the widget's field, keeps its own reference and installs a debouncing click
 * listener. unbind() reverses this once: it clears the widget fields, detaches the listeners and
 * drops every reference, and a second call throws.
 */
package com.torbelio.android.qyerguide.activity.visa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbelio.android.qyerguide.R;

public class VisaSearchHeaderWidget_ViewBinding implements Unbinder {
  private VisaSearchHeaderWidget target;

  /**
   * These three references exist only so unbind() can detach the listeners after the widget's own
   * fields have been nulled.
   */
  private View viewTvDeparture;

  private View viewTvDest;

  private View viewTvConfirm;

  @UiThread
  public VisaSearchHeaderWidget_ViewBinding(VisaSearchHeaderWidget target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, so a layout without tvDeparture
    // fails here rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.tvDeparture, "field 'tvDeparture' and method 'onDepartureBtnClick'");
    target.tvDeparture = Utils.castView(view, R.id.tvDeparture, "field 'tvDeparture'", TextView.class);
    viewTvDeparture = view;
    // DebouncingOnClickListener drops a further click that arrives before the main thread
    // re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDepartureBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDest, "field 'tvDest' and method 'onDepartureBtnClick'");
    target.tvDest = Utils.castView(view, R.id.tvDest, "field 'tvDest'", TextView.class);
    viewTvDest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three views call the same onDepartureBtnClick, so that handler must tell them apart
        // from the View argument.
        target.onDepartureBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvConfirm, "field 'tvConfirm' and method 'onDepartureBtnClick'");
    target.tvConfirm = Utils.castView(view, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
    viewTvConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDepartureBtnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VisaSearchHeaderWidget target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before any other step makes a second unbind() hit the check above and throw.
    this.target = null;

    target.tvDeparture = null;
    target.tvDest = null;
    target.tvConfirm = null;

    // The anonymous listeners capture target, so they are removed to stop the views from keeping
    // the widget reachable.
    viewTvDeparture.setOnClickListener(null);
    viewTvDeparture = null;
    viewTvDest.setOnClickListener(null);
    viewTvDest = null;
    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;
  }
}
