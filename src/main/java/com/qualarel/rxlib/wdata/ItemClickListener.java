/*
 * Callback for a click on a view, passing along the data object of the clicked item.
 */
package com.qualarel.rxlib.wdata;

import android.view.View;

public interface ItemClickListener {
	public void onItemClick(View v, Object data);
}
