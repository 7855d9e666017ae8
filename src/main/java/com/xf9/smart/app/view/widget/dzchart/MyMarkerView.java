/*
 * Marker drawn at a highlighted point. The constructor styles the layout's tvMarker text white at
 * size 9, and refreshContent shows the entry's y rounded to an integer. getOffset shifts the view
 * left by half its width and up by its full height, so it sits centred above the point.
 */
package com.xf9.smart.app.view.widget.dzchart;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.xf9.smart.R;

/**
 * Custom implementation of the MarkerView.
 */
public class MyMarkerView extends MarkerView {

	private TextView mContentTv;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);

		mContentTv = findViewById(R.id.tvMarker);
		mContentTv.setTextColor(Color.WHITE);
		mContentTv.setTextSize(9f);
	}

	// callbacks everytime the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void refreshContent(Entry e, Highlight highlight) {

		super.refreshContent(e, highlight);

		mContentTv.setText(String.valueOf(Math.round(e.getY())));
	}

	@Override
	public MPPointF getOffset() {
		// Integer division: a width of 41 gives an offset of -20.
		return new MPPointF(-(getWidth() / 2), -getHeight());
	}
}
