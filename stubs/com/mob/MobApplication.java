package com.mob;

import android.app.Application;

/**
 * Stand-in for MobSDK's MobApplication (not on Maven Central), the application base class that
 * sets up MobSDK/ShareSDK. The stand-in sign-in and sharing need no set-up, so it is a plain
 * Application.
 */
public class MobApplication extends Application {
}
