/*
 * Loads web pictures into ImageViews off the UI thread and keeps each decoded bitmap in a
 * process-wide map keyed by URL. A hit sets the bitmap at once. A miss shows the placeholder, then
 * downloads and decodes on a pool thread and posts the result to the main thread.
 */
package com.cyrovik.android.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cyrovik.androidapp.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	static Map<String, Bitmap> cache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * With two worker threads, at most two downloads run at once and later requests wait in the
	 * queue.
	 */
	static ExecutorService executor = Executors.newFixedThreadPool(2);
	static Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	// Shows the placeholder, then the downloaded picture; pictures are kept by URL
	public void DisplayImage(final String url, final ImageView imageView) {
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.loading);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap b = BitmapFactory.decodeStream(in);
					in.close();
					// An undecodable stream leaves the placeholder in place and caches nothing, so
					// a later call tries again.
					if (b != null) {
						cache.put(url, b);
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(b);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
