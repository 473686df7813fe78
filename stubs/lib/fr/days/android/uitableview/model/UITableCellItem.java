/*
 * Stand-in for the uitableview library's UITableCellItem (not served by any registry): the data
 * of one row.
 */
package fr.days.android.uitableview.model;

public class UITableCellItem {

	public String title;
	public String subtitle;

	public UITableCellItem(String title, String subtitle) {
		this.title = title;
		this.subtitle = subtitle;
	}
}
