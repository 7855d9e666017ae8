package cn.sharesdk.twitter;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's Twitter platform (not on Maven Central).
 */
public class Twitter extends Platform {

	public static final String NAME = "Twitter";

	public Twitter() {
		super(NAME);
	}
}
