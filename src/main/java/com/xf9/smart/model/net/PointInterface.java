/*
 * Declares three methods, each accepting a Coordinate and returning nothing.
 */
package com.xf9.smart.model.net;

public interface PointInterface {
    void baiduPoint(Coordinate coordinate);

    void nativePoint(Coordinate coordinate);

    void weatherPoint(Coordinate coordinate);
}
