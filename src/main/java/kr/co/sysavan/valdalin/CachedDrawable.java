package kr.co.sysavan.valdalin;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import kr.co.sysavan.sspatcher.BackgroundTask;

/**
 * A Drawable whose bitmap is held by ImageManager: it owns one reference to its entry, draws the
 * bitmap when loaded, and redraws when ImageManager reports the load. The reference is released
 * when the drawable is collected.
 */
public class CachedDrawable extends Drawable {
	ImageManager manager;
	ImageManager.CacheEntry entry;
	boolean recycleIfUnused;
	int width = -1, height = -1;
	Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	/**
	 * @param async false decodes the bitmap now; true loads it in the background.
	 * @param recycleIfUnused recycle the bitmap when the last holder releases it.
	 */
	public static CachedDrawable create(ImageManager manager, final Resources res, final int resId,
			boolean async, boolean recycleIfUnused) {
		// Keyed by resource id, so every drawable of one resource shares a cache entry.
		return new CachedDrawable(manager, "res:" + resId, new ImageManager.Loader() {
			@Override
			public Bitmap loadBitmap(ImageManager.CacheEntry e, BackgroundTask<Long, Long, Long> task) {
				return BitmapFactory.decodeResource(res, resId);
			}
		}, async, recycleIfUnused, true);
	}

	/**
	 * @param sampleSize BitmapFactory's inSampleSize (1: full size).
	 * @param filter filter the bitmap when it is scaled.
	 */
	public static CachedDrawable create(ImageManager manager, final String path, boolean async,
			boolean recycleIfUnused, final int sampleSize, boolean filter) {
		// The sample size is part of the key: "/a.png@1" and "/a.png@2" are separate entries.
		return new CachedDrawable(manager, path + "@" + sampleSize, new ImageManager.Loader() {
			@Override
			public Bitmap loadBitmap(ImageManager.CacheEntry e, BackgroundTask<Long, Long, Long> task) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A sample size of 4 decodes a 1000x800 image at 250x200. Values below 1 act as 1.
				opts.inSampleSize = sampleSize;
				return BitmapFactory.decodeFile(path, opts);
			}
		}, async, recycleIfUnused, filter);
	}

	CachedDrawable(ImageManager manager, String key, ImageManager.Loader loader, boolean async,
			boolean recycleIfUnused, boolean filter) {
		this.manager = manager;
		this.recycleIfUnused = recycleIfUnused;
		paint.setFilterBitmap(filter);
		// Takes one reference, which is released only in finalize.
		entry = manager.obtainEntry(key, loader);
		// In async mode getBitmap may return null until the load ends, and width and height stay
		// -1 until then.
		if(!async)
			setSize(manager.decodeInto(entry, null));
		else
			setSize(manager.getBitmap(entry, this));
	}

	/**
	 * A null or recycled bitmap keeps the last size, which is -1 before any load. An intrinsic
	 * size of -1 means none, so the drawable fills its bounds.
	 */
	void setSize(Bitmap b) {
		if(b != null && !b.isRecycled()) {
			width = b.getWidth();
			height = b.getHeight();
		}
	}

	/** Called by ImageManager: once on the loading thread, then again on the handler's thread. */
	public void onBitmapLoaded(Bitmap bitmap, boolean inBackground) {
		setSize(bitmap);
		// Only the second call invalidates, because the first comes from the loading thread.
		if(!inBackground)
			invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		if(entry == null)
			return;
		// Asked on every draw, since the bitmap may load or be recycled in between. Passing this
		// drawable lets ImageManager report the load.
		Bitmap b = manager.getBitmap(entry, this);
		if(b != null)
			canvas.drawBitmap(b, null, getBounds(), paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Translucent because the bitmap may have alpha and setAlpha can lower the paint's alpha.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	protected void finalize() throws Throwable {
		// Runs on the finalizer thread. Clearing entry makes the release happen at most once.
		if(entry != null)
			manager.releaseEntry(entry, recycleIfUnused);
		entry = null;
		super.finalize();
	}
}
