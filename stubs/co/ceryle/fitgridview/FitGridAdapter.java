package co.ceryle.fitgridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the FitGridView library's adapter (not on Maven Central): makes each of a fixed
 * number of cells from one item layout and lets the subclass fill it in {@link #onBindView}.
 */
public abstract class FitGridAdapter {

	private final Context context;
	private final int itemLayout;
	private final int count;

	public FitGridAdapter(Context context, int itemLayout, int count) {
		this.context = context;
		this.itemLayout = itemLayout;
		this.count = count;
	}

	/** Fills in the cell view made for the position. */
	public abstract void onBindView(int position, View view);

	int getCount() {
		return count;
	}

	View getView(int position, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
		onBindView(position, view);
		return view;
	}
}
