/*
 * Stand-in for the uitableview library's UITableHeaderView (not served by any registry): the
 * title line above a group.
 */
package fr.days.android.uitableview.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import fr.days.android.uitableview.model.IndexPath;

public class UITableHeaderView extends TextView {

	public UITableHeaderView(Context context, IndexPath indexPath) {
		super(context);
		setPadding(16, 12, 16, 6);
		setTextColor(Color.DKGRAY);
	}

	public void setTitle(String title) {
		setText(title);
	}
}
