/*
 * The adapter holds the list the page gave it and returns its items in order, with the position as
 * the id; getView builds a centered text cell once and reuses it when the grid passes one back,
 * only resetting the text.
 */
package com.xf9.smart.sharesdk.onekeyshare.themes.classic;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/**
 * Adapter of the platform page: one cell with the platform's name per platform, in a fixed
 * number of columns.
 */
public class PlatformPageAdapter extends BaseAdapter {

	/** Padding of a cell, in dp. */
	private static final int CELL_PADDING_DP = 16;

	private final PlatformPage page;

	private final ArrayList<Object> cells;

	private final int columnCount;

	public PlatformPageAdapter(PlatformPage page, ArrayList<Object> cells, int columnCount) {
		this.page = page;
		this.cells = cells;
		this.columnCount = columnCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public int getCount() {
		return cells.size();
	}

	@Override
	public Object getItem(int position) {
		return cells.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(page.getContext());
			// Converts dp to pixels: at a density of 2.0, 16 dp gives 32 px padding, and the cast
			// drops any fraction.
			int padding = (int) (CELL_PADDING_DP * page.getContext().getResources().getDisplayMetrics().density);
			cell.setPadding(padding, padding, padding, padding);
			cell.setGravity(Gravity.CENTER);
		}
		// Every cell must be a Platform, or this cast throws ClassCastException.
		cell.setText(((Platform) cells.get(position)).getName());
		return cell;
	}

}
