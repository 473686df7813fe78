/*
 * Stand-in for the uitableview library's AccessoryType (not served by any registry): the mark at
 * the end of a row.
 */
package fr.days.android.uitableview.model;

public enum AccessoryType {
	DISCLOSURE
}
