/*
 * Robolectric tests for ImageManager and CachedDrawable. The first checks that two drawables for
 * one resource share a cache entry with two references, that usedPixels counts that bitmap once,
 * and that a file image loads in the background and then invalidates its drawable. The second uses
 * a loader that always makes a 10x10 bitmap, so each entry adds 100 to usedPixels, and walks
 * through three eviction stages under a cap of 250 pixels. Old entries go first, then an
 * unreferenced entry, then every bitmap.
 */
package kr.co.sysavan.valdalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import kr.co.sysavan.peppapig1.ko_googlemarket.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageManagerTest {

	/** The centre pixel of an ImageView showing d. */
	static int shown(Drawable d) {
		ImageView iv = new ImageView(RuntimeEnvironment.getApplication());
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageDrawable(d);
		iv.layout(0, 0, 8, 8);
		Bitmap out = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		iv.draw(new Canvas(out));
		return out.getPixel(4, 4);
	}

	@Test
	public void resourceAndFileImagesAreLoadedCachedAndShown() throws Exception {
		ImageManager m = new ImageManager();
		Resources res = RuntimeEnvironment.getApplication().getResources();

		// resource: decoded at once, a second drawable shares the entry
		CachedDrawable r1 = CachedDrawable.create(m, res, R.drawable.c_mark, false, true);
		CachedDrawable r2 = CachedDrawable.create(m, res, R.drawable.c_mark, false, true);
		Bitmap art = BitmapFactory.decodeResource(res, R.drawable.c_mark);
		assertSame(r1.entry, r2.entry);
		assertEquals(2, r1.entry.refCount);
		// Counted once for the shared entry, not once per drawable.
		assertEquals(art.getWidth() * art.getHeight(), m.usedPixels.get());
		assertEquals(art.getPixel(60, 60), shown(r2));

		// file: loaded in the background, then the drawable invalidates itself
		Bitmap src = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.BLUE);
		File f = File.createTempFile("img", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			src.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A file-backed drawable whose entry holds a task while the file loads.
		CachedDrawable fd = CachedDrawable.create(m, f.getPath(), true, true, 1, true);
		final int[] invalidated = {0};
		Drawable.Callback cb = new Drawable.Callback() {
			public void invalidateDrawable(Drawable who) { invalidated[0]++; }
			public void scheduleDrawable(Drawable who, Runnable what, long when) {}
			public void unscheduleDrawable(Drawable who, Runnable what) {}
		};
		fd.setCallback(cb);
		// Waits up to 500 x 10 ms = 5 s for the entry's task to clear, idling the main looper so
		// the load can finish.
		for(int i = 0; i < 500 && fd.entry.task != null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(invalidated[0] > 0);
		// The intrinsic size comes from the loaded 4x4 bitmap.
		assertEquals(4, fd.getIntrinsicWidth());
		assertEquals(Color.BLUE, shown(fd));
	}

	/**
	 * Ignores the entry and the task, and always returns a 10x10 bitmap of 100 pixels.
	 */
	static ImageManager.Loader pixels100 = new ImageManager.Loader() {
		public Bitmap loadBitmap(ImageManager.CacheEntry e, kr.co.sysavan.sspatcher.BackgroundTask<Long, Long, Long> t) {
			return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		}
	};

	static ImageManager.CacheEntry load(ImageManager m, String key) {
		ImageManager.CacheEntry e = m.obtainEntry(key, pixels100);
		// With no task, decoding happens at once on this thread.
		m.decodeInto(e, null);
		return e;
	}

	/**
	 * Sets lastAccess directly, which decides which entries count as old.
	 */
	static void accessedAt(long t, ImageManager.CacheEntry... es) {
		for(ImageManager.CacheEntry e : es)
			e.lastAccess = t;
	}

	@Test
	public void memoryCapFreesOldestThenUnreferencedThenAll() {
		ImageManager m = new ImageManager();
		m.setMaxPixels(250);
		// One second in the past. t - 10000 is eleven seconds in the past.
		long t = System.currentTimeMillis() - 1000;
		ImageManager.CacheEntry a = load(m, "a"), b = load(m, "b"), c = load(m, "c");

		// 1: the entry used long before the others goes first, and that is enough
		accessedAt(t - 10000, a);
		accessedAt(t, b, c);
		ImageManager.CacheEntry d = load(m, "d");
		assertNull(a.bitmap);
		assertFalse(b.bitmap.isRecycled() || c.bitmap.isRecycled());
		// Four loads of 100 minus the freed a leave 300, from b, c and d.
		assertEquals(300, m.usedPixels.get());

		// 2: nothing is old; the unreferenced entry goes and leaves the cache
		accessedAt(t, a, b, c, d);
		// Kept so the test can see that b's bitmap was recycled after b left the cache.
		Bitmap bb = b.bitmap;
		// Drops the reference b held, leaving it unreferenced.
		m.releaseEntry(b, false);
		ImageManager.CacheEntry e = load(m, "e");
		assertTrue(bb.isRecycled());
		assertFalse(m.entries.containsKey("b"));
		assertFalse(c.bitmap.isRecycled() || d.bitmap.isRecycled());

		// 3: neither stage frees anything: every bitmap goes, the entries stay
		accessedAt(t, a, c, d, e);
		ImageManager.CacheEntry g = load(m, "g");
		assertNull(c.bitmap);
		assertNull(e.bitmap);
		assertTrue(m.entries.containsKey("c"));
		// Only g's 100 pixels remain after every earlier bitmap is freed.
		assertEquals(100, m.usedPixels.get());
		assertFalse(g.bitmap.isRecycled());
	}
}
