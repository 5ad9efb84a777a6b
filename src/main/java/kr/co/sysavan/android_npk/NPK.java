/*
 * Declares the Java entry points into the native npk library for opening packages and reading
 * files inside them. It also provides areFilesReady, which checks a set of paths against one
 * package handle that it opens only for that check.
 */
package kr.co.sysavan.android_npk;

import java.util.Collection;

/**
 * NPK Library인 libnpk.so를 연결하기 위한 메소드 선언이다.
 *
 */
public class NPK {
	
	static {
		System.loadLibrary("npk");
	};
	
	public static native int streamablePackageOpenExt(String npkFilePath, int fileNumberInPackage, int fileOffsetInPackage);
	public static native boolean isFileReadyExt(int packageHandle, String filePath);
	public static native void packageCloseExt(int packageHandle);
	
	public static native boolean streamablePackageOpen(String npkFilePath, int fileNumberInPackage, int fileOffsetInPackage);
	public static native int fileSize(int fileHandle);
	public static native int fileRead(int fileHandle, byte buffer[]);
	public static native int fileReadPartial(int fileHandle, byte buffer[], int offset, int length);
	public static native int fileClose(int fileHandle);
	public static native int fileOpen(String filePath);
	
	public static native boolean isFileReady(String filePath);
	public static native int packageOpen(String npkFilePath);
    public static native int packageClose();

	/**
	 * Returns true only when the package opens with a nonzero handle and every path reports ready.
	 * An empty collection yields true if the open succeeds. The handle is closed on both outcomes
	 * before returning.
	 */
	public static boolean areFilesReady(String packageFilePath, int fileNumberInPackage, int fileOffsetInPackage, Collection<String> filePaths) {
		int handle = NPK.streamablePackageOpenExt(packageFilePath, fileNumberInPackage, fileOffsetInPackage);
		if (handle != 0) {
			boolean ready = true;
			for(String filePath : filePaths) {
				if (!NPK.isFileReadyExt(handle, filePath)) {
					ready = false;
					// Stops at the first path that is not ready, so the remaining paths are never
					// queried.
					break;
				}
			}
	    	NPK.packageCloseExt(handle);
	    	return ready;
		}

		return false;
	}
}
