/*
 * Connects four buttons of the selection layout to the target fragment's onViewClicked, using
 * ButterKnife's helpers. The constructor finds each button and sets a debouncing click listener.
 * unbind clears the target and removes the listeners, and may run only once.
 */
package com.dornedor.tatkalnowagents.fragment.userDetailsFragments;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornedor.tatkalnowagents.R;

public class UserDetailsSelectionFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target means the bindings have been cleared.
   */
  private UserDetailsSelectionFragment target;

  private View btnUserServiceView;
  private View btnUserPaymentView;
  private View btnUserLocationView;
  private View btnUserDetailsView;

  public UserDetailsSelectionFragment_ViewBinding(final UserDetailsSelectionFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description text is
    // used in that error.
    view = Utils.findRequiredView(source, R.id.btnUserService, "method 'onViewClicked'");
    btnUserServiceView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so quick double taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnUserPayment, "method 'onViewClicked'");
    btnUserPaymentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnUserLocation, "method 'onViewClicked'");
    btnUserLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnUserDetails, "method 'onViewClicked'");
    btnUserDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops clicks reaching a released fragment, and clearing the fields
    // drops the view references.
    btnUserServiceView.setOnClickListener(null);
    btnUserServiceView = null;
    btnUserPaymentView.setOnClickListener(null);
    btnUserPaymentView = null;
    btnUserLocationView.setOnClickListener(null);
    btnUserLocationView = null;
    btnUserDetailsView.setOnClickListener(null);
    btnUserDetailsView = null;
  }
}
