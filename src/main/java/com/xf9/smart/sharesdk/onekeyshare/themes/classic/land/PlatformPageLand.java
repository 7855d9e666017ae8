/*
 * Landscape variant of the platform-selection page. It requests landscape orientation before the
 * base page's onCreate runs, and it supplies a PlatformPageAdapterLand for the page's platform
 * entries.
 */
package com.xf9.smart.sharesdk.onekeyshare.themes.classic.land;

import com.xf9.smart.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import com.xf9.smart.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.xf9.smart.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 横屏的平台选择页面 */
public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	@Override
	public void onCreate() {
		// 固定为横屏显示
		requestLandscapeOrientation();
		super.onCreate();
	}

	/** 创建横屏的适配器 */
	@Override
	protected PlatformPageAdapter newAdapter(ArrayList<Object> data) {
		return new PlatformPageAdapterLand(this, data);
	}

}
