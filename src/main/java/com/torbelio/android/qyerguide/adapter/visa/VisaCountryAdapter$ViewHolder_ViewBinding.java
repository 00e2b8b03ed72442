/*
 * Connects a VisaCountryAdapter.ViewHolder to its row views. The constructor looks up the label,
 * title and divider views in the source view and stores them in the holder. It also sends title
 * clicks to onTitleClick through a debouncing listener. unbind reverses all of this and may run
 * once per binding.
 */
package com.torbelio.android.qyerguide.adapter.visa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbelio.android.qyerguide.R;

public class VisaCountryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VisaCountryAdapter.ViewHolder target;

  /**
   * Kept so that unbind can still remove the click listener after the holder's tvTitle field is
   * cleared.
   */
  private View titleView;

  @UiThread
  public VisaCountryAdapter$ViewHolder_ViewBinding(final VisaCountryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tvLabel, "field 'tvLabel'", TextView.class);
    // One lookup serves both the tvTitle field and the click listener; findRequiredView throws
    // with this description if the id is absent from the row.
    view = Utils.findRequiredView(source, R.id.tvTitle, "field 'tvTitle' and method 'onTitleClick'");
    target.tvTitle = Utils.castView(view, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    titleView = view;
    // DebouncingOnClickListener suppresses repeated clicks that arrive in quick succession, so a
    // fast double tap reaches onTitleClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClick(p0);
      }
    });
    target.split = Utils.findRequiredView(source, R.id.viewSplit, "field 'split'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VisaCountryAdapter.ViewHolder target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLabel = null;
    target.tvTitle = null;
    target.split = null;

    titleView.setOnClickListener(null);
    titleView = null;
  }
}
