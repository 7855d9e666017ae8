/*
 * Callback that receives a sharing platform together with its share parameters.
 */
package com.xf9.smart.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
