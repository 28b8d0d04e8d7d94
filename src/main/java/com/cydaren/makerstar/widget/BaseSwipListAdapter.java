/*
 * A base list adapter that lets subclasses disable swiping row by row; every row can be swiped by
 * default.
 */
package com.cydaren.makerstar.widget;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

	public boolean getSwipEnableByPosition(int position) {
		return true;
	}

}
