package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Stand-in for MPAndroidChart's IAxisValueFormatter (the library is not on Maven Central): turns an
 * axis label value into its text.
 */
public interface IAxisValueFormatter {

	String getFormattedValue(float value, AxisBase axis);
}
