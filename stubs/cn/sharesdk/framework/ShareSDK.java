package cn.sharesdk.framework;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for ShareSDK's entry class (not on Maven Central): hands out the platforms the app
 * uses.
 */
public final class ShareSDK {

	private ShareSDK() {
	}

	/** The platform with this name, or null. */
	public static Platform getPlatform(String name) {
		for (Platform platform : getPlatformList()) {
			if (platform.getName().equals(name)) {
				return platform;
			}
		}
		return null;
	}

	public static Platform[] getPlatformList() {
		return new Platform[]{new Facebook(), new QQ(), new Wechat(), new Twitter()};
	}
}
