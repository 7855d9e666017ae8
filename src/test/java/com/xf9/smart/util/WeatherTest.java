/*
 * Runs the app for a band user, gives it a GPS fix whose geocoded place is Shenzhen, and checks
 * the frame the band receives and the Weather row kept for today. It then pauses and resumes the
 * main activity and expects the same frame to be sent again, with no new weather request in the
 * cloud server's log. The Places shadow replaces the geocoder for the whole class.
 */
package com.xf9.smart.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.xf9.smart.AppRun;
import com.xf9.smart.BandUser;
import com.xf9.smart.db.orm.databases.bean.Weather;
import com.xf9.smart.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The weather of the phone's place, asked when the home tab shows and sent to the band. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherTest.Places.class)
public class WeatherTest {

    private BandUser user;

    @After
    public void tearDown() {
        user.end();
    }

    @Test
    public void theWeatherWhereThePhoneIsGoesToTheBandAndIsKeptForTheDay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Fine-location permission and a GPS-only provider set-up, matching the provider of the
        // fix simulated below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        user = new BandUser().bind();
        Activity main = user.start(5000);
        // Waits up to 15 s until written(2, 5) holds five writes, so the fix arrives after that
        // exchange.
        BandUser.await(() -> user.band.written(2, 5).size() == 5, 15000);

        // the phone's fix in Shenzhen, where the server has 31 / 25 °C, partly cloudy (101)
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(114.06);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        BandUser.await(() -> !user.band.written(2, 14).isEmpty(), 5000);
        // Gives other posted work 1000 ms before the checks.
        AppRun.runFor(1000);
        // The whole twenty-byte frame must match, both now and after the resume below.
        byte[] weather = {5, 2, 14, 2, 0, 0, 0, 0, 31, 0, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        assertArrayEquals(weather, user.band.written(2, 14).get(0));
        // Today's date as yyyy-MM-dd in Locale.US, so the row kept on the day the test runs is
        // found.
        List<Weather> kept = new Weather().queryEq("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        assertEquals("Shenzhen 31 25 2", kept.get(0).getCity() + " " + kept.get(0).getMaxTemperature() + " "
                + kept.get(0).getMinTemperature() + " " + kept.get(0).getWeatherDay());

        // back on the home tab later that day the kept weather goes again, the server is not asked
        int sent = user.band.written(2, 14).size();
        // Weather requests in the server log before the resume; the count must be unchanged
        // afterwards.
        long asked = requests();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pausing then resuming runs the activity's resume path again without restarting it.
        system.callActivityOnPause(main);
        system.callActivityOnResume(main);
        // Waits for a write beyond those counted before; the first new one must be the same frame.
        BandUser.await(() -> user.band.written(2, 14).size() > sent, 3000);
        assertArrayEquals(weather, user.band.written(2, 14).get(sent));
        assertEquals(asked, requests());
    }

    private static long requests() throws Exception {
        // Counts log lines naming the weather path, reading the whole log on each call.
        return Files.readAllLines(CloudServer.logFile()).stream().filter(l -> l.contains("/support/weather")).count();
    }

    /** The phone's geocoder: the test's place is in Shenzhen. */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected static boolean isPresent() {
            // Makes Geocoder.isPresent() true under the test.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Ignores the coordinates and max: every lookup gives one address whose locality is
            // Shenzhen.
            Address address = new Address(Locale.getDefault());
            address.setLocality("Shenzhen");
            return Collections.singletonList(address);
        }
    }
}
