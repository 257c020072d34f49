/*
 * Wires IntroFragment's Proceed button to onViewClicked and removes that listener on unbind.
 * Unbinding twice throws.
 */
package com.dornedor.tatkalnowagents.fragment.imageUploadFragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornedor.tatkalnowagents.R;

public class IntroFragment_ViewBinding implements Unbinder {
  private IntroFragment target;

  private View btnProceedView;

  public IntroFragment_ViewBinding(final IntroFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnProceed, "method 'onViewClicked'");
    btnProceedView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap proceeds once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnProceedView.setOnClickListener(null);
    btnProceedView = null;
  }
}
