/*
 * Wraps native package and entity handles in objects and keeps one open package per absolute path
 * in a weak-keyed cache. openPackage looks the path up under the cache lock and opens natively
 * only on a miss, so repeat calls share one package; openEntity chains it with getEntity. Each
 * entity holds its owner and locks on it, so entity calls and close are serialized. Once close
 * zeroes the owner's handle, every entity call returns -1 instead of reaching native code.
 * finalize closes a package that was never closed.
 */
package kr.co.sysavan.android_npk2;

import android.util.Log;

import java.io.File;
import java.util.WeakHashMap;

public class NPKHelper {
    private static final String TAG = "NPKHelper";

    public static class NPKPackage {
        /**
         * Native package handle. 0 means it failed to open or is already closed; entities read it
         * under this package's lock.
         */
        long handle = 0;
        protected NPKPackage(long handle) {
            this.handle = handle;
        }

        /**
         * Returns null when the package is closed or the native lookup gives 0. Otherwise it
         * returns a new NPKEntity on each call, even for the same path.
         */
        public synchronized NPKEntity getEntity(String entityFilePath) {
            NPKEntity entity = null;
            if (handle != 0) {
                long entityHandle = NPK.getEntity(handle, entityFilePath);
                if (entityHandle != 0) {
                    entity = new NPKEntity(this, entityHandle);
                }
            }
            return entity;
        }

        /**
         * Sets handle to 0, so repeat calls do nothing and live entities start returning -1, and
         * drops the package from the cache, so its path opens afresh.
         */
        public synchronized void close() {
            if (handle != 0) {
                NPK.closeNPKPackage(handle);
            }
            handle = 0;
            synchronized (cache) {
                cache.values().remove(this);
            }
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();

            if (handle != 0) {
                Log.d(TAG, "NPKPackage is closed on finalize()");
                close();
            }
        }
    }

    public static class NPKEntity {
        private final long handle;
        private final NPKPackage owner;

        NPKEntity(NPKPackage owner, long handle) {
            this.owner = owner;
            this.handle = handle;
        }

        public int getSize() {
            synchronized(owner) {
                if (owner.handle != 0) {
                    return NPK.getEntitySize(handle);
                }
                return -1;
            }
        }

        public int getReadySize() {
            synchronized(owner) {
                if (owner.handle != 0) {
                    return NPK.getEntityReadySize(handle);
                }
                return -1;
            }
        }

        public int getOffsetAt(int fileOffset) {
            synchronized(owner) {
                if (owner.handle != 0) {
                    // Maps an entity-relative offset to a package offset. For example, an entity
                    // stored at package offset 1000 with fileOffset 24 gives 1024.
                    return NPK.getEntityOffsetInPackage(handle) + fileOffset;
                }
                return -1;
            }
        }

        public int getOffset() {
            return getOffsetAt(0);
        }

        public int readInto(byte[] buffer, int fileOffset, int length) {
            synchronized(owner) {
                if (owner.handle != 0) {
                    return NPK.readEntity(handle, buffer, fileOffset, length);
                }
                return -1;
            }
        }
    }

    // Opened packages, keyed by absolute file path
    static WeakHashMap<String, NPKPackage> cache = new WeakHashMap<String, NPKPackage>();

    public static NPKPackage openPackage(String packageFilePath, int xorKey, int overwriteOnUpdate, int byteFlipSize, int removeOlderPackage) {
        NPKPackage package_ = null;
        File file = new File(packageFilePath);
        synchronized (cache) {
            if (file.isFile() && file.exists()) {
                // Keying by absolute path lets relative and absolute spellings of the same file
                // share one package.
                String path = file.getAbsolutePath();
                package_ = cache.get(path);
                if (package_ == null) {
                    // The options reach native code only on this first open. A cached package is
                    // returned unchanged even if a later call passes different options.
                    long handle = NPK.openNPKPackage(path, xorKey, overwriteOnUpdate, byteFlipSize, removeOlderPackage);
                    if (handle != 0) {
                        package_ = new NPKPackage(handle);
                        cache.put(path, package_);
                    }
                }
            }
        }
        return package_;
    }

    public static NPKEntity openEntity(String packageFilePath, String entityFilePath, int xorKey, int overwriteOnUpdate, int byteFlipSize, int removeOlderPackage) {
        NPKPackage npkPackage = openPackage(packageFilePath, xorKey, overwriteOnUpdate, byteFlipSize, removeOlderPackage);
        return npkPackage != null ? npkPackage.getEntity(entityFilePath) : null;
    }
}
