package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend (the library is not on Maven Central). The stand-in chart
 * draws no legend, so this keeps only the switch inherited from {@link ComponentBase}.
 */
public class Legend extends ComponentBase {
}
