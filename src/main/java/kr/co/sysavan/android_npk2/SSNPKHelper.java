/*
 * Opens packages through the SSNPK native entry, which takes only an xor key and a byte-flip size,
 * while sharing NPKHelper's path cache. A path already opened by either helper returns the cached
 * package, whichever open call created it. The one-argument overloads pass 0 for both options.
 */
package kr.co.sysavan.android_npk2;

import java.io.File;

public class SSNPKHelper extends NPKHelper {

    public static NPKPackage openSsPackage(String packageFilePath) {
        return openSsPackage(packageFilePath, 0, 0);
    }

    public static NPKPackage openSsPackage(String packageFilePath, int xorKey, int byteFlipSize) {
        NPKPackage package_ = null;
        File file = new File(packageFilePath);
        synchronized (cache) {
            if (file.isFile() && file.exists()) {
                String path = file.getAbsolutePath();
                package_ = cache.get(path);
                if (package_ == null) {
                    // Runs only on a cache miss. The resulting package is closed through
                    // NPKHelper's close like any other.
                    long handle = SSNPK.openNPKPackage(path, xorKey, byteFlipSize);
                    if (handle != 0) {
                        package_ = new NPKPackage(handle);
                        cache.put(path, package_);
                    }
                }
            }
        }
        return package_;
    }

    public static NPKEntity openSsEntity(String packageFilePath, String entityFilePath) {
        return openSsEntity(packageFilePath, entityFilePath, 0, 0);
    }

    public static NPKEntity openSsEntity(String packageFilePath, String entityFilePath, int xorKey, int byteFlipSize) {
        NPKPackage npkPackage = openSsPackage(packageFilePath, xorKey, byteFlipSize);
        return npkPackage != null ? npkPackage.getEntity(entityFilePath) : null;
    }
}
