package kr.co.sysavan.sspatcher;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The per-user file store: files live in a folder per user under the app's external files folder.
 */
public class PatchSettings {
	static final String TAG = "PatchSettings";
	private static PatchSettings instance = null;

	/**
	 * Used by getFreeSpace, isWritable and ServerConfig downloads until setUserId changes it.
	 */
	String userId = "";

	public static synchronized PatchSettings getInstance() {
		if (instance == null) {
			instance = new PatchSettings();
		}
		return instance;
	}

	public void init(Context app) {
		// Storage keeps the application context for every later path.
		Storage.context = app.getApplicationContext();
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	private File userDir(String user) {
		File dir = Storage.getExternalDir(user);
		// Every accessor below creates the user's folder first if it is missing.
		dir.mkdirs();
		return dir;
	}

	/** The path of a user's file; an empty name gives the user's folder. */
	public String getFilePath(String user, String name) {
		return new File(userDir(user), name).getPath();
	}

	public boolean hasFile(String user, String name) {
		return new File(userDir(user), name).isFile();
	}

	/** Bytes on disk so far (0 when absent). */
	public long getFileSize(String user, String name) {
		// A missing file also gives 0, so 0 does not tell absent from empty.
		return new File(userDir(user), name).length();
	}

	public boolean deleteFile(String user, String name) {
		return new File(userDir(user), name).delete();
	}

	/** MD5 of the file in lower-case hex, as the FILE entries' checksum; "" when unreadable. */
	public String getChecksum(String user, String name) {
		return md5(new File(userDir(user), name));
	}

	static String md5(File file) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					md.update(buf, 0, len);
				}
			} finally {
				// Closed in finally so a read error does not leave the stream open.
				in.close();
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// Masked to 0..255 and zero-padded: byte -1 becomes "ff" and 10 becomes "0a",
				// giving 32 hex digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any read or digest error gives "" instead of throwing.
			return "";
		}
	}

	public long getFreeSpace() {
		return Storage.getFreeSpace(userDir(userId));
	}

	public Boolean isWritable() {
		return userDir(userId).canWrite();
	}

	public boolean isStorageAvailable() {
		return Storage.isExternalAvailable();
	}
}
