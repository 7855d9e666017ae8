package com.xf9.smart.app.view.widget.chat.data;

/**
 * One value of the home charts (bar, line and sleep charts) with its x-axis label. For the sleep
 * chart, type is the sleep stage that picks the bar colour (0 to 3).
 */
public class ChartDataBean {

    private int value;
    private String xAxisText;
    private int type;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
