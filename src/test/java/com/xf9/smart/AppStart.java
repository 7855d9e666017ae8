package com.xf9.smart;

import android.app.Activity;

import com.xf9.smart.stub.band.BandRadio;
import com.xf9.smart.stub.band.SimulatedBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): starts the app as a user opens it, under Robolectric, with the
 * cloud stand-in on this machine and the simulated band on the air, lets the splash run its
 * course, prints the screen it reaches and saves its picture to target/start-screen.png. Not a
 * test: surefire runs it only when asked (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppRun.startCloud();
        BandRadio.install(RuntimeEnvironment.getApplication(), new SimulatedBand());
        Activity screen = AppRun.follow(AppRun.launch(), 8000);
        File picture = new File("target/start-screen.png");
        AppRun.picture(screen, picture);
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("texts: " + AppRun.texts(screen));
        System.out.println("picture: " + picture.getAbsolutePath());
    }
}
