package kr.co.sysavan.android_npk2;

/**
 * NPK Library인 libandroidnpk2.so를 연결하기 위한 메소드 선언.
 *
 */
public class SSNPK {
	
	static {
		System.loadLibrary("androidnpk2");
	};

    /**
     * A variant of the package opener without the update and removal flags.
     */
    public static native long openNPKPackage(String packageFilePath, int xorKey, int byteFlipSize);
}
