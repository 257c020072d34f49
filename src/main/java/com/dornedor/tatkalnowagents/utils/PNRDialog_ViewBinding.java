/*
 * Connects PNRDialog's views to its fields and click methods, and undoes this in unbind. The
 * constructor looks up each required view in the inflated layout, failing if one is missing or has
 * the wrong type, and sends clicks through debouncing listeners. unbind clears the fields and
 * listeners once; a second call throws.
 */
package com.dornedor.tatkalnowagents.utils;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.dornedor.tatkalnowagents.R;

public class PNRDialog_ViewBinding implements Unbinder {
    private PNRDialog target;

    /**
     * The click views are kept so unbind can remove their listeners after the target's fields are
     * cleared.
     */
    private View btnOkView;
    private View btnCancelView;

    @UiThread
    public PNRDialog_ViewBinding(final PNRDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onBtnOkClicked'");
        target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", Button.class);
        btnOkView = view;
        // DebouncingOnClickListener ignores taps that arrive before the previous click has
        // finished posting, so a quick double tap on OK sends one request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnOkClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onBtnCancelClicked'");
        target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnCancelClicked();
            }
        });
        target.etBookingId = Utils.findRequiredViewAsType(source, R.id.etBookingId, "field 'etBookingId'", TextInputEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PNRDialog target = this.target;
        // A null target means unbind already ran, so a second call is an error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnOk = null;
        target.btnCancel = null;
        target.etBookingId = null;

        btnOkView.setOnClickListener(null);
        btnOkView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;

    }
}
