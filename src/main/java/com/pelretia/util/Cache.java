/*
 * In-memory cache of list images keyed by file name. On a miss it returns null at once, and a
 * background thread downloads the image, stores it and posts it to the caller's handler.
 */
package com.pelretia.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 列表图片缓存：已下载的图片按文件名保存在内存里
 */
public class Cache {
	/**
	 * A concurrent map is used because download threads write to it while the UI thread reads.
	 */
	private static final Map<String, Bitmap> images = new ConcurrentHashMap<String, Bitmap>();

	/**
	 * 有缓存时直接返回图片；否则返回 null，在后台下载 url，
	 * 完成后发给 handler：what = 1，obj = 图片，arg1 = position
	 */
	public static Bitmap getImage(final int position, final String fileName, final String url, final Handler handler) {
		Bitmap bitmap = images.get(fileName);
		if (bitmap != null) {
			return bitmap;
		}
		new Thread() {
			public void run() {
				Bitmap downloaded = ImageUtil.showDrawable(url, "GET");
				// A failed download sends nothing, so a later miss starts a new download.
				if (downloaded != null) {
					images.put(fileName, downloaded);
					handler.sendMessage(Message.obtain(handler, 1, position, 0, downloaded));
				}
			}
		}.start();
		return null;
	}
}
