/*
 * Stand-in for the uitableview library's UITableViewAdapter (not served by any registry): what a
 * UITableView asks to lay out its groups, headers and rows.
 */
package fr.days.android.uitableview.adapter;

import android.content.Context;

import fr.days.android.uitableview.model.IndexPath;
import fr.days.android.uitableview.model.UITableCellItem;
import fr.days.android.uitableview.model.UITableHeaderItem;
import fr.days.android.uitableview.view.UITableCellView;
import fr.days.android.uitableview.view.UITableHeaderView;

public abstract class UITableViewAdapter {

	public abstract int numberOfGroups();

	public abstract int numberOfRows(int group);

	/** A null item means the group shows no header. */
	public abstract UITableHeaderItem headerItemForGroup(Context context, IndexPath indexPath);

	public abstract UITableCellItem cellItemForRow(Context context, IndexPath indexPath);

	public abstract UITableHeaderView headerViewForGroup(Context context, IndexPath indexPath,
			UITableHeaderItem headerItem, UITableHeaderView convertView);

	public abstract UITableCellView cellViewForRow(Context context, IndexPath indexPath,
			UITableCellItem cellItem, UITableCellView convertView);
}
