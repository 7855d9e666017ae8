package com.xf9.smart.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.xf9.smart.model.net.Coordinate;
import com.xf9.smart.model.net.PointInterface;

import org.beldaria.lib.util.LogUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Locates the phone with Android's LocationManager and finds the city there with the Geocoder.
 * Each fix is reported on the main thread to PointInterface.nativePoint and weatherPoint, as a
 * Coordinate whose address is the city (null when it cannot be found).
 */
public class LocationMangerUtil {

    private final Context context;
    private final PointInterface pointInterface;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationListener pendingListener;

    public LocationMangerUtil(Context context, PointInterface pointInterface) {
        this.context = context.getApplicationContext();
        this.pointInterface = pointInterface;
    }

    /**
     * Reports one location. With useLastKnown a location the phone already has is enough;
     * otherwise a fresh fix is asked from the network or GPS provider, and the last known one is
     * used only when neither is on. Nothing is reported without a location permission.
     */
    public void getNativeLocation(boolean useLastKnown) {
        if (!hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            LogUtil.e("getNativeLocation: no location permission");
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            Location last = lastKnown(manager);
            if (useLastKnown && last != null) {
                report(last);
                return;
            }
            String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                    : manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
            if (provider == null) {
                if (last != null) {
                    report(last);
                } else {
                    LogUtil.e("getNativeLocation: no location provider on");
                }
                return;
            }
            requestOneFix(manager, provider);
        } catch (SecurityException e) {
            LogUtil.e("getNativeLocation: " + e);
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The newest location any provider has.
     */
    private Location lastKnown(LocationManager manager) throws SecurityException {
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * Listens on provider until the first fix; a request still waiting is replaced.
     */
    private void requestOneFix(final LocationManager manager, String provider) throws SecurityException {
        if (pendingListener != null) {
            manager.removeUpdates(pendingListener);
        }
        pendingListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                manager.removeUpdates(this);
                if (pendingListener == this) {
                    pendingListener = null;
                }
                report(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        manager.requestLocationUpdates(provider, 0, 0, pendingListener, Looper.getMainLooper());
    }

    /**
     * Looks the city up on a worker thread (the Geocoder may go to the network), then calls back on
     * the main thread.
     */
    private void report(Location location) {
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Coordinate coordinate = new Coordinate(latitude, longitude, cityOf(latitude, longitude));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pointInterface.nativePoint(coordinate);
                        pointInterface.weatherPoint(coordinate);
                    }
                });
            }
        }).start();
    }

    private String cityOf(double latitude, double longitude) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            if (address.getLocality() != null) {
                return address.getLocality();
            }
            return address.getSubAdminArea() != null ? address.getSubAdminArea() : address.getAdminArea();
        } catch (IOException | IllegalArgumentException e) {
            LogUtil.e("cityOf: " + e);
            return null;
        }
    }
}
