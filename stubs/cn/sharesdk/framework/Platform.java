package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for ShareSDK's Platform (not on Maven Central): one sign-in and sharing platform.
 * Nothing is sent anywhere: authorising gives the platform a user id of the stand-in's own
 * (the platform name and a random UUID, the same for a platform during one run of the app), and
 * sharing succeeds at once. Both report to the action listener on the calling thread.
 */
public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;

	public static final int ACTION_SHARE = 9;

	/** User id per platform name, made at its first authorising in this run. */
	private static final Map<String, String> USER_IDS = new HashMap<String, String>();

	private final String name;

	private final PlatformDb db = new PlatformDb();

	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The signed-in account; its user id is set by {@link #authorize()}. */
	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Signs in and reports {@link #ACTION_AUTHORIZING} as complete. */
	public void authorize() {
		String userId;
		synchronized (USER_IDS) {
			userId = USER_IDS.get(name);
			if (userId == null) {
				userId = name + "_" + UUID.randomUUID();
				USER_IDS.put(name, userId);
			}
		}
		db.setUserId(userId);
		if (listener != null) {
			listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
		}
	}

	/** Reports {@link #ACTION_SHARE} as complete. */
	public void share(ShareParams params) {
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** What to share. The stand-in sends nothing: it only keeps the content. */
	public static class ShareParams {
		private String title;
		private String text;
		private String imagePath;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
	}
}
