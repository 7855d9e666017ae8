package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's PlatformDb (not on Maven Central): the account signed in on a
 * platform.
 */
public class PlatformDb {

	private String userId;

	/** The user id, or null before authorising. */
	public String getUserId() {
		return userId;
	}

	void setUserId(String userId) {
		this.userId = userId;
	}
}
