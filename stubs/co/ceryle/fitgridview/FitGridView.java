package co.ceryle.fitgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the FitGridView library's grid (not on Maven Central): splits its own size into
 * the given rows and columns and puts one adapter cell in each, row by row; cells past
 * rows x columns are not shown. With no height given, cells are square.
 */
public class FitGridView extends ViewGroup {

	private int numColumns = 1;
	private int numRows = 1;
	private FitGridAdapter adapter;

	public FitGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = Math.max(1, numColumns);
		fill();
	}

	public void setNumRows(int numRows) {
		this.numRows = Math.max(1, numRows);
		fill();
	}

	public void setFitGridAdapter(FitGridAdapter adapter) {
		this.adapter = adapter;
		fill();
	}

	/** Makes the cells anew from the adapter. */
	private void fill() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int cells = Math.min(adapter.getCount(), numColumns * numRows);
		for (int i = 0; i < cells; i++) {
			addView(adapter.getView(i, this));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / numColumns;
		int height;
		int cellHeight;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			cellHeight = cellWidth;
			height = cellHeight * numRows + getPaddingTop() + getPaddingBottom();
		} else {
			height = MeasureSpec.getSize(heightMeasureSpec);
			cellHeight = (height - getPaddingTop() - getPaddingBottom()) / numRows;
		}
		int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, cellHeight), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = getPaddingLeft() + (i % numColumns) * child.getMeasuredWidth();
			int top = getPaddingTop() + (i / numColumns) * child.getMeasuredHeight();
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}
