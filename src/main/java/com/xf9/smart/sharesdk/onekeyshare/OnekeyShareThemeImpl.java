package com.xf9.smart.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * One share made through the platform page: the context the page shows in, the content to share
 * and the listener told the result. It shares to the platform the page picks.
 */
public class OnekeyShareThemeImpl {

	private final Context context;

	private final Platform.ShareParams shareParams;

	private final PlatformActionListener callback;

	public OnekeyShareThemeImpl(Context context, Platform.ShareParams shareParams,
			PlatformActionListener callback) {
		this.context = context;
		this.shareParams = shareParams;
		this.callback = callback;
	}

	public Context getContext() {
		return context;
	}

	/** Shares the content to the platform; the result goes to the listener. */
	public void share(Platform platform) {
		platform.setPlatformActionListener(callback);
		platform.share(shareParams);
	}

}
