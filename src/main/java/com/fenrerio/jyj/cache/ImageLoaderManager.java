package com.fenrerio.jyj.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.a.a.a.b.a.c;
import com.a.a.b.a.d;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.fenrerio.jyj.R;

/**
 * The ImageLoader framework
 *
 */

public class ImageLoaderManager {

	private d_2 imageLoader = d_2.a();
	private c_2 displayOptions;
	private static ImageLoaderManager instance;

	public ImageLoaderManager(Context context) {

		e_2 config = new e_2.a_2(context).a(Thread.NORM_PRIORITY - 2).b(3)
				.a().a(new c())
				.c(100).a(c_2.t())
				.a(new com.a.a.b.d.a_2(context,5 * 1000, 3 * 1000)).b();
		imageLoader.a(config);

		displayOptions = new c_2.a_2()
		.a(R.drawable.default_avatar_product)
		.b(R.drawable.default_avatar_product)
		.c(R.drawable.default_avatar_product)
		.a(d.EXACTLY_STRETCHED)
		.c(true)
		.a(Bitmap.Config.RGB_565)
		.a(true).b(true)
		.a(new com.a.a.b.c.c())
		.a();

	}

	public static ImageLoaderManager getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoaderManager(context);
		}

		return instance;
	}

	/**
	 * @return the configured image loader
	 */
	public d_2 getImageLoader() {
		return imageLoader;
	}

	public c_2 getDisplayOptions() {
		return displayOptions;
	}

}
