/*
 * Declares native bindings into the androidnpk2 library. A package opens into a long handle,
 * entities are looked up by path within it, and every size, offset and read call takes the entity
 * handle.
 */
package kr.co.sysavan.android_npk2;

/**
 * NPK Library인 libandroidnpk2.so를 연결하기 위한 메소드 선언.
 *
 */
public class NPK {
	
	static {
		System.loadLibrary("androidnpk2");
	};

    public static native long openNPKPackage(String packageFilePath, int xorKey, int overwriteOnUpdate, int byteFlipSize, int removeOlderPackage);
    public static native void closeNPKPackage(long packageHandle);

    public static native long getEntity(long packageHandle, String entityFilePath);
    public static native int getEntitySize(long entityHandle);
    public static native int getEntityReadySize(long entityHandle);
    public static native int getEntityOffsetInPackage(long entityHandle);

    public static native int readEntity(long entityHandle, byte[] buffer, int offset, int length);
}
