package kr.co.sysavan.peppapig1.ko_base.MoviePlayTools;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.sysavan.android_npk.NPK;
import kr.co.sysavan.android_npk.NPKInputStream;

/**
 * Loopback HTTP server for the player: GET /<bundle>@<entry> streams the entry of the NPK package
 * rootDir/<bundle>, answering a Range header with 206. Each connection runs on its own thread.
 */
public class LocalHttpServer {
	
	public interface ReadyListener {
		public void onReady();
	}
	
	private static final String TAG = "LocalHttpServer";
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
	
	private final ServerSocket socket;
	private final File rootDir;
	
	/** Binds at once; throws when the port is taken. */
	public LocalHttpServer(int port, File rootDir, final ReadyListener listener) throws IOException {
		this.rootDir = rootDir;
		this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onReady();
				while (!socket.isClosed()) {
					try {
						final Socket client = socket.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								serve(client);
							}
						}).start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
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
			InputStream in = c.getInputStream();
			String target = readLine(in).split(" ")[1];
			String range = "";
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
				if (line.toLowerCase(Locale.US).startsWith("range:"))
					range = line.substring(6).trim();
			}
			String path = Uri.decode(target);
			int at = path.lastIndexOf('@');
			String entry = at > 0 ? path.substring(at + 1) : "";
			
			// The library holds one package at a time; an opened entry keeps its own handle.
			NPKInputStream stream = null;
			synchronized (NPK.class) {
				if (at > 0 && NPK.packageOpen(new File(rootDir, path.substring(1, at)).getPath()) != 0) {
					if (NPK.isFileReady(entry))
						stream = new NPKInputStream(entry);
					NPK.packageClose();
				}
			}
			OutputStream out = c.getOutputStream();
			if (stream == null) {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			try {
				int length = stream.available();
				int start = 0, end = length - 1;
				String status = "200 OK", contentRange = "";
				Matcher m = RANGE.matcher(range);
				if (m.matches()) {
					if (m.group(1).isEmpty()) {
						start = Math.max(0, length - Integer.parseInt(m.group(2)));
					} else {
						start = Integer.parseInt(m.group(1));
						if (!m.group(2).isEmpty())
							end = Math.min(end, Integer.parseInt(m.group(2)));
					}
					status = "206 Partial Content";
					contentRange = "Content-Range: bytes " + start + "-" + end + "/" + length + "\r\n";
				}
				String type = URLConnection.guessContentTypeFromName(entry);
				out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + (type != null ? type : "application/octet-stream")
						+ "\r\nContent-Length: " + (end - start + 1) + "\r\n" + contentRange
						+ "Accept-Ranges: bytes\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				stream.skip(start);
				byte[] buffer = new byte[0x4000];
				for (int left = end - start + 1, n; left > 0 && (n = stream.read(buffer, 0, Math.min(left, buffer.length))) > 0; left -= n)
					out.write(buffer, 0, n);
				out.flush();
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "request failed", e);
		}
	}
	
	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int ch = in.read(); ch >= 0 && ch != '\n'; ch = in.read()) {
			if (ch != '\r')
				line.append((char) ch);
		}
		return line.toString();
	}
}
