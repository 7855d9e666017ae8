package com.xf9.smart.app.view.widget.chat.model;

/**
 * A point computed by a chart in view coordinates, with an optional type (the sleep stage for the
 * sleep chart).
 */
public class PointValue {

    private final float x;
    private final float y;
    private final int type;

    public PointValue(float x, float y) {
        this(x, y, 0);
    }

    public PointValue(float x, float y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getType() {
        return type;
    }
}
