/*
 * Builds files under the app's internal and external files directories from a static Context, and
 * reports whether external storage is mounted and a directory's total and usable space.
 */
package kr.co.sysavan.sspatcher;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's internal and external storage folders. PatchSettings.init hands over the context.
 */
public class Storage {
	/**
	 * Null until assigned, and both directory methods dereference it, so they must not run before
	 * that.
	 */
	static Context context = null;

	public static File getInternalDir(String name) {
		return new File(context.getFilesDir(), name);
	}

	public static File getExternalDir(String name) {
		return new File(context.getExternalFilesDir(null), name);
	}

	public static boolean isExternalAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static long getTotalSpace(File dir) {
		return dir.getTotalSpace();
	}

	public static long getFreeSpace(File dir) {
		return dir.getUsableSpace();
	}
}
