package kr.co.sysavan.peppapig1.ko_base.MoviePlayTools;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import kr.co.sysavan.android_npk.NPK;
import kr.co.sysavan.android_npk.NPKInputStream;
import kr.co.sysavan.movieplayer.server.ResourceServer;

/**
 * Loopback HTTP server for the player: GET /<bundle>@<entry> streams the entry of the NPK package
 * rootDir/<bundle>, answering a Range header with 206. Each connection runs on its own thread.
 */
public class LocalHttpServer {
	
	public interface ReadyListener {
		public void onReady();
	}
	
	private static final String TAG = "LocalHttpServer";
	
	private final ServerSocket socket;
	private final File rootDir;
	
	/** Binds at once; throws when the port is taken. */
	public LocalHttpServer(int port, File rootDir, final ReadyListener listener) throws IOException {
		this.rootDir = rootDir;
		// Listens on loopback only, with a backlog of 50.
		this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		// The listener runs when the acceptor thread starts, before any connection is accepted.
		ResourceServer.acceptAll(socket, listener == null ? null : new Runnable() {
			public void run() {
				listener.onReady();
			}
		}, new ResourceServer.Handler() {
			public void serve(Socket client) {
				LocalHttpServer.this.serve(client);
			}
		});
	}
	
	public int getPort() {
		return socket.getLocalPort();
	}
	
	public void stop() {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}
	
	private void serve(Socket client) {
		try (Socket c = client) {
			String[] range = {""};
			// The decoded target "/book1.npk@video/a.mp4" gives bundle "book1.npk" and entry
			// "video/a.mp4".
			String path = Uri.decode(ResourceServer.readRequest(c.getInputStream(), range));
			int at = path.lastIndexOf('@');
			// With no '@' after the first character, stream stays null and the answer is 404.
			String entry = at > 0 ? path.substring(at + 1) : "";
			
			// The library holds one package at a time; an opened entry keeps its own handle.
			NPKInputStream stream = null;
			synchronized (NPK.class) {
				// A nonzero result means the package opened. It is closed again inside the lock,
				// so only the entry's stream stays open afterwards.
				if (at > 0 && NPK.packageOpen(new File(rootDir, path.substring(1, at)).getPath()) != 0) {
					if (NPK.isFileReady(entry))
						stream = new NPKInputStream(entry);
					NPK.packageClose();
				}
			}
			try {
				// available() serves as the entry's length, and Range offsets are counted against
				// it.
				ResourceServer.respond(c.getOutputStream(), entry, stream == null ? 0 : stream.available(), stream, range[0]);
			} finally {
				if (stream != null)
					stream.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "request failed", e);
		}
	}
}
