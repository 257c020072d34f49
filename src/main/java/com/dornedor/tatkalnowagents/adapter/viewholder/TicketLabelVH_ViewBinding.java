/*
 * Binds TicketLabelVH's single label view by id, and unbind clears it.
 */
package com.dornedor.tatkalnowagents.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornedor.tatkalnowagents.R;

public class TicketLabelVH_ViewBinding implements Unbinder {
  private TicketLabelVH target;

  public TicketLabelVH_ViewBinding(TicketLabelVH target, View source) {
    this.target = target;

    target.txtLabel = Utils.findRequiredViewAsType(source, R.id.txtLabel, "field 'txtLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reads and clears the target first so that a repeated unbind fails on the null check.
    TicketLabelVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtLabel = null;
  }
}
