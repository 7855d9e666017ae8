package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Stand-in for MPAndroidChart's ILineDataSet (the library is not on Maven Central): what the chart
 * reads from a line data set to draw it.
 */
public interface ILineDataSet {

	int getEntryCount();

	Entry getEntryForIndex(int index);

	LineDataSet.Mode getMode();

	int getColor();

	/** Line width in dp. */
	float getLineWidth();

	int getCircleColor();

	/** Circle radius in dp. */
	float getCircleRadius();

	boolean isDrawFilledEnabled();

	Drawable getFillDrawable();

	int getFillColor();

	int getHighLightColor();

	boolean isHighlightEnabled();

	boolean isDrawHighlightIndicatorsEnabled();
}
