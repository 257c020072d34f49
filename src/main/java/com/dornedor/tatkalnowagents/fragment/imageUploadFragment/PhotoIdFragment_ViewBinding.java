/*
 * Binds PhotoIdFragment's two buttons, image and text view from its layout, and routes the two
 * button clicks to its handlers. Unbind nulls the fields and removes both listeners, and it may
 * run only once.
 */
package com.dornedor.tatkalnowagents.fragment.imageUploadFragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornedor.tatkalnowagents.R;

public class PhotoIdFragment_ViewBinding implements Unbinder {
  private PhotoIdFragment target;

  private View btnProceedView;

  private View btnUploadImageView;

  public PhotoIdFragment_ViewBinding(final PhotoIdFragment target, View source) {
    this.target = target;

    View view;
    // The button is needed both as a field and as a click target, so it is found once and then
    // cast to Button.
    view = Utils.findRequiredView(source, R.id.btnProceed, "field 'btnProceed' and method 'onBtnProceedClicked'");
    target.btnProceed = Utils.castView(view, R.id.btnProceed, "field 'btnProceed'", Button.class);
    btnProceedView = view;
    // Debounced, so a double tap fires the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnProceedClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnUploadImage, "field 'btnUploadImage' and method 'onBtnUploadImageClicked'");
    target.btnUploadImage = Utils.castView(view, R.id.btnUploadImage, "field 'btnUploadImage'", Button.class);
    btnUploadImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnUploadImageClicked();
      }
    });
    // Image and text view are fields only and get no listener.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.textView5 = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'textView5'", TextView.class);
  }

  @Override
  public void unbind() {
    PhotoIdFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of running again.
    this.target = null;

    target.btnProceed = null;
    target.btnUploadImage = null;
    target.image = null;
    target.textView5 = null;

    // The saved views let the listeners be removed after the fragment's fields are already null.
    btnProceedView.setOnClickListener(null);
    btnProceedView = null;
    btnUploadImageView.setOnClickListener(null);
    btnUploadImageView = null;
  }
}
