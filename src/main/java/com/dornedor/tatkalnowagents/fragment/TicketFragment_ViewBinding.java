/*
 * Looks up the three views TicketFragment needs in its inflated layout, assigns them to its
 * fields, and clears them on unbind. Each lookup fails if the view is missing or has another type.
 * Unbinding may happen once; a second call throws.
 */
package com.dornedor.tatkalnowagents.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornedor.tatkalnowagents.R;

public class TicketFragment_ViewBinding implements Unbinder {
  private TicketFragment target;

  public TicketFragment_ViewBinding(TicketFragment target, View source) {
    this.target = target;

    target.emptyList = Utils.findRequiredViewAsType(source, R.id.emptyList, "field 'emptyList'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txtInfo, "field 'txtInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    TicketFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyList = null;
    target.list = null;
    target.txtInfo = null;
  }
}
