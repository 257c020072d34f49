/*
 * Listener contract that separates plain clicks from long clicks on a view.
 */
package com.dornedor.tatkalnowagents.listeners;

import android.view.View;

public interface MyOnClickListener {
    void onClick(View v);
    void onLongClick(View v);
}
