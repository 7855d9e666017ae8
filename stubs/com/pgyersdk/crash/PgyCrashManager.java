package com.pgyersdk.crash;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Pgyer crash SDK's PgyCrashManager (not on Maven Central): logs the exceptions
 * it is given instead of uploading them.
 */
public final class PgyCrashManager {

	private static final String TAG = "PgyCrashManager";

	private PgyCrashManager() {
	}

	public static void reportCaughtException(Context context, Exception e) {
		Log.e(TAG, "caught exception", e);
	}
}
