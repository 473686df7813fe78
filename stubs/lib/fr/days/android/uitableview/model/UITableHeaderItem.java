/*
 * Stand-in for the uitableview library's UITableHeaderItem (not served by any registry): the data
 * of one group header.
 */
package fr.days.android.uitableview.model;

public class UITableHeaderItem {

	public String title;

	public UITableHeaderItem(String title) {
		this.title = title;
	}
}
