package com.xf9.smart.app.view.widget.chart.data;

/**
 * One value of the line and bar charts, with the x-axis label drawn under it when showText is
 * set.
 */
public class ChartBean {

    /**
     * Position of the value on the x axis; the charts draw values in list order.
     */
    private int x;
    private int value;
    private String xAxisText;
    private boolean showText;

    public ChartBean() {
    }

    public ChartBean(int x, int value, String xAxisText, boolean showText) {
        this.x = x;
        this.value = value;
        this.xAxisText = xAxisText;
        this.showText = showText;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getxAxisText() {
        return xAxisText;
    }

    public void setxAxisText(String xAxisText) {
        this.xAxisText = xAxisText;
    }

    public boolean isShowText() {
        return showText;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }
}
