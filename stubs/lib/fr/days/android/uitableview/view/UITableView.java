/*
 * Stand-in for the uitableview library's UITableView (not served by any registry): a scrolling
 * grouped table. Each group shows its header (none where the adapter gives no header item), then
 * its rows; notifyDataSetChanged lays the table out again. A row calls the cell click listener
 * unless its view has a click listener of its own.
 */
package fr.days.android.uitableview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import fr.days.android.uitableview.adapter.UITableViewAdapter;
import fr.days.android.uitableview.listener.OnCellClickListener;
import fr.days.android.uitableview.model.IndexPath;
import fr.days.android.uitableview.model.UITableHeaderItem;

public class UITableView extends ScrollView {

	private final LinearLayout content;
	private UITableViewAdapter adapter;
	private OnCellClickListener cellClickListener;

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		addView(content);
	}

	public void setAdapter(UITableViewAdapter adapter) {
		this.adapter = adapter;
		notifyDataSetChanged();
	}

	public void setOnCellClickListener(OnCellClickListener listener) {
		cellClickListener = listener;
	}

	public void notifyDataSetChanged() {
		content.removeAllViews();
		Context context = getContext();
		for (int group = 0; group < adapter.numberOfGroups(); group++) {
			IndexPath groupPath = new IndexPath(group, -1);
			UITableHeaderItem headerItem = adapter.headerItemForGroup(context, groupPath);
			if (headerItem != null) {
				content.addView(adapter.headerViewForGroup(context, groupPath, headerItem, null));
			}
			for (int row = 0; row < adapter.numberOfRows(group); row++) {
				final IndexPath path = new IndexPath(group, row);
				View cell = adapter.cellViewForRow(context, path, adapter.cellItemForRow(context, path), null);
				if (!cell.hasOnClickListeners()) {
					cell.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (cellClickListener != null)
								cellClickListener.onCellClick(path);
						}
					});
				}
				content.addView(cell, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
		}
	}
}
