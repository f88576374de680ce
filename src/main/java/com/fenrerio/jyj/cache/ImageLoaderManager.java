/*
 * Configures the shared image loader with a small thread pool, a weak-reference memory cache and
 * short network timeouts. It also builds the display options used for item images: a placeholder
 * for loading, empty and failed images, stretching to the target size, and caching in memory and
 * on disk. Callers reach both through getInstance, so only the context given on the first call is
 * used.
 */
package com.fenrerio.jyj.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.fenrerio.jyj.R;

/**
 * The ImageLoader framework
 *
 */

public class ImageLoaderManager {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;
	private static ImageLoaderManager instance;

	public ImageLoaderManager(Context context) {

		// Thread priority is NORM_PRIORITY - 2 = 3 with three download threads, only one decoded
		// size per image is kept in memory, the disk cache holds up to 100 files, and the
		// downloader uses a 5000 ms connect timeout and a 3000 ms read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
				.diskCacheFileCount(100).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context,5 * 1000, 3 * 1000)).build();
		imageLoader.init(config);

		// The same product placeholder drawable covers the loading, empty-URI and failure cases.
		// RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory but dropping alpha.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_avatar_product)
		.showImageForEmptyUri(R.drawable.default_avatar_product)
		.showImageOnFail(R.drawable.default_avatar_product)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true).cacheOnDisk(true)
		.displayer(new SimpleBitmapDisplayer())
		.build();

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
	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public DisplayImageOptions getDisplayOptions() {
		return displayOptions;
	}

}
