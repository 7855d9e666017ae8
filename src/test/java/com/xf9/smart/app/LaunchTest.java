package com.xf9.smart.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.xf9.smart.AppRun;
import com.xf9.smart.app.userinfo.activity.AppLoginResgiterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: from the launcher through the splash to the screen the stored state leads to. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void withNoStoredTokenTheStartEndsOnTheLoginScreen() throws Exception {
        AppRun.startCloud();
        Activity screen = AppRun.follow(AppRun.launch(), 8000);
        assertEquals(AppLoginResgiterActivity.class, screen.getClass());
    }
}
