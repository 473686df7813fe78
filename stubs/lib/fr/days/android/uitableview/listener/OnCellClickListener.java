/*
 * Stand-in for the uitableview library's OnCellClickListener (not served by any registry).
 */
package fr.days.android.uitableview.listener;

import fr.days.android.uitableview.model.IndexPath;

public interface OnCellClickListener {
	void onCellClick(IndexPath indexPath);
}
