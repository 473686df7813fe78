/*
 * Pairs an integer type code with a sparse array of values keyed by integer.
 */
package com.calbeza.struct;

import android.util.SparseArray;

public class ListItem {

	public int mType = 0;
	public SparseArray<Object> mMap;

	public ListItem(int type, SparseArray<Object> map) {
		mType = type;
		mMap = map;
	}
}
