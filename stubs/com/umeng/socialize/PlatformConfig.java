package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Umeng social's per-platform settings: one Platform entry for each platform asked for. */
public class PlatformConfig {
	private static final Map<SHARE_MEDIA, Platform> platforms = new HashMap<SHARE_MEDIA, Platform>();

	public static synchronized Platform getPlatform(SHARE_MEDIA media) {
		Platform platform = platforms.get(media);
		if (platform == null) {
			platform = new Platform(media);
			platforms.put(media, platform);
		}
		return platform;
	}

	public static class Platform {
		public final SHARE_MEDIA media;

		Platform(SHARE_MEDIA media) {
			this.media = media;
		}
	}
}
