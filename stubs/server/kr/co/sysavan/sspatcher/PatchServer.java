// Stand-in for the patch/content server and the analytics endpoint: serves data/patch.json, the files under data/files (Range -> 206), the notices and more-apps pages, and takes analytics posts, on loopback.
package kr.co.sysavan.sspatcher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET /patch.php: data/patch.json with "{base}" replaced by this server's base URL, and each file
 * entry whose checksum is "" given the MD5 and size of the file it names.
 * GET /files/...: data/files/..., a "Range: bytes=N-[M]" answered 206.
 * POST /q.php: an analytics log, kept in logs.
 * GET /notices, /moreapps: data/notices.html, data/moreapps.html.
 * Start: PatchServer.startForApp() (port 0, sets -Dsspatcher.server) or main(port).
 */
public class PatchServer {
	public static final File DEFAULT_DATA = new File("stubs/server/data");

	private final File data;
	private HttpServer server;
	public final List<String> logs = new CopyOnWriteArrayList<String>();

	public PatchServer(File data) {
		this.data = data;
	}

	/** Starts on the given loopback port (0 = any free one). */
	public PatchServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/patch.php", this::patch);
		server.createContext("/files/", this::file);
		server.createContext("/q.php", this::log);
		server.createContext("/notices", ex -> page(ex, "notices.html"));
		server.createContext("/moreapps", ex -> page(ex, "moreapps.html"));
		server.start();
		return this;
	}

	/** Starts on a free port with the shipped data and points the app at it. */
	public static PatchServer startForApp() throws IOException {
		PatchServer s = new PatchServer(DEFAULT_DATA).start(0);
		System.setProperty(ServerConfig.SERVER_PROPERTY, s.getBaseUrl());
		return s;
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void patch(HttpExchange ex) throws IOException {
		String base = getBaseUrl();
		String text = new String(Files.readAllBytes(new File(data, "patch.json").toPath()), StandardCharsets.UTF_8)
				.replace("{base}", base);
		JSONObject root;
		try {
			root = new JSONObject(text);
			fill(root, base);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		send(ex, 200, root.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	/** Gives checksum/size to the file entries that leave their checksum "". */
	private void fill(Object node, String base) throws JSONException {
		if (node instanceof JSONArray) {
			JSONArray a = (JSONArray) node;
			for (int i = 0; i < a.length(); i++) fill(a.get(i), base);
		} else if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			String url = o.optString("url", "");
			if (url.startsWith(base + "/files/") && "".equals(o.optString("checksum", null))) {
				File f = new File(data, url.substring(base.length() + 1));
				o.put("checksum", f.isFile() ? PatchSettings.md5(f) : "");
				o.put("size", f.length());
			}
			for (Iterator<String> it = o.keys(); it.hasNext();) fill(o.get(it.next()), base);
		}
	}

	private void file(HttpExchange ex) throws IOException {
		File f = new File(data, ex.getRequestURI().getPath().substring(1));
		if (!f.isFile()) {
			send(ex, 404, new byte[0], "text/plain");
			return;
		}
		long size = f.length(), from = 0, to = size - 1;
		int status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
		if (m != null && m.matches()) {
			from = Long.parseLong(m.group(1));
			if (m.group(2).length() > 0) to = Math.min(to, Long.parseLong(m.group(2)));
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
				send(ex, 416, new byte[0], "text/plain");
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
		}
		byte[] body = new byte[(int) (to - from + 1)];
		try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
			raf.seek(from);
			raf.readFully(body);
		}
		send(ex, status, body, "application/octet-stream");
	}

	private void page(HttpExchange ex, String name) throws IOException {
		send(ex, 200, Files.readAllBytes(new File(data, name).toPath()), "text/html; charset=utf-8");
	}

	private void log(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			in.transferTo(out);
		}
		logs.add(out.toString(StandardCharsets.UTF_8));
		send(ex, 200, "ok".getBytes(StandardCharsets.UTF_8), "text/plain");
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		PatchServer s = new PatchServer(DEFAULT_DATA).start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.getBaseUrl());
	}
}
