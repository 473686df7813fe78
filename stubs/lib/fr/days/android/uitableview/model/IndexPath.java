/*
 * Stand-in for the uitableview library's IndexPath (not served by any registry): the place of a
 * header or row in a grouped table.
 */
package fr.days.android.uitableview.model;

public class IndexPath {

	private final int group;
	private final int row;

	public IndexPath(int group, int row) {
		this.group = group;
		this.row = row;
	}

	public int getGroup() {
		return group;
	}

	public int getRow() {
		return row;
	}
}
