package com.xf9.smart.model.net;

/**
 * A located position: latitude and longitude in degrees and the city found there.
 */
public class Coordinate {
    private final double latitude;
    private final double longitude;
    private final String address;

    public Coordinate(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The city name. */
    public String getAddress() {
        return address;
    }
}
