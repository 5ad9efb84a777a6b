/*
 * Serves local content to the player over HTTP on 127.0.0.1. start binds a port and hands each
 * accepted connection to serve, which reads the request head, turns the path and query into a
 * Source through resolve, and has respond write the requested bytes. The static URL builders make
 * the paths that resolve understands, and getBaseUrl supplies the host part once a socket is
 * bound. One shared instance holds the socket and the application context. LocalHttpServer reuses
 * readRequest, respond and acceptAll.
 */
package kr.co.sysavan.movieplayer.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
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

import kr.co.sysavan.android_npk2.NPKHelper;
import kr.co.sysavan.android_npk2.SSNPKHelper;

/**
 * Loopback HTTP server that hands the player its sources: raw resources, files, NPK entries,
 * SS-package entries (images cropped to the given rectangle) and assets, each with Range support.
 * The URL builders give paths; getBaseUrl() goes in front.
 */
public class ResourceServer {
    private static final String TAG = "ResourceServer";
    /**
     * Matches a single range such as "bytes=100-199", "bytes=100-" or "bytes=-50". A list of
     * ranges or any other form fails to match and gets a full 200 answer.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    /**
     * Only a default: start takes its own port argument, which shadows this field.
     */
    public static int port = 18090;

    public interface ReadyListener {
        public void onReady();
    }

    private static ResourceServer instance = null;

    /**
     * volatile because getBaseUrl and isRunning read it without the lock while start and stop
     * change it.
     */
    private volatile ServerSocket socket = null;
    private volatile boolean ready = false;
    private Context context = null;

    public static synchronized ResourceServer getInstance() {
        if (instance == null) {
            instance = new ResourceServer();
        }
        return instance;
    }

    public static String resourceUrl(int resId) {
        return "/res?id=" + resId;
    }

    public static String fileUrl(String path) {
        // Uri.encode escapes slashes and other reserved characters, so resolve gets the path back
        // whole through getQueryParameter.
        return "/file?path=" + Uri.encode(path);
    }

    public static String npkFileUrl(String npk, String entry) {
        return "/npk?path=" + Uri.encode(npk) + "&entry=" + Uri.encode(entry);
    }

    /**
     * The rectangle is in pixels of the decoded image, and cropped applies it only when the entry
     * name has an image content type.
     */
    public static String encryptedFileUrl(String npk, String entry, int x, int y, int width, int height) {
        return "/enc?path=" + Uri.encode(npk) + "&entry=" + Uri.encode(entry)
                + "&x=" + x + "&y=" + y + "&w=" + width + "&h=" + height;
    }

    public static String assetUrl(String path) {
        return "/asset?path=" + Uri.encode(path);
    }

    public String getBaseUrl() {
        // Read once into a local, so a concurrent stop can't null it between the check and the
        // call.
        ServerSocket s = socket;
        return s == null ? "" : "http://127.0.0.1:" + s.getLocalPort();
    }

    public boolean isRunning() {
        ServerSocket s = socket;
        return s != null && !s.isClosed();
    }

    public boolean isReady() {
        return ready;
    }

    /** Binds the first free port from the given one on, then reports ready (connections wait in the backlog). */
    public synchronized void start(Context context, int port, final ReadyListener listener) {
        // Closes any earlier socket first, which ends the old acceptor's loop before the new one
        // starts.
        stop();
        this.context = context.getApplicationContext();
        ServerSocket bound = null;
        while (bound == null) {
            try {
                // Binds on the loopback address with a backlog of 50. When the port is taken, the
                // loop tries the next one, e.g. 18091 when 18090 is busy.
                bound = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                port++;
            }
        }
        socket = bound;
        acceptAll(bound, null, new Handler() {
            public void serve(Socket client) {
                ResourceServer.this.serve(client);
            }
        });
        // Set after the acceptor thread has started. The listener runs on the thread that called
        // start, while it still holds the lock.
        ready = true;
        if (listener != null) {
            listener.onReady();
        }
    }

    public synchronized void stop() {
        ready = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    /** Answers one connection. */
    public interface Handler {
        void serve(Socket client);
    }

    /** On a daemon thread: runs onStart (if any), then serves each connection of s on its own thread until s is closed. */
    public static void acceptAll(final ServerSocket s, final Runnable onStart, final Handler handler) {
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                if (onStart != null) {
                    onStart.run();
                }
                // stop closes s, which makes the blocked accept throw; the loop then sees isClosed
                // and ends.
                while (!s.isClosed()) {
                    try {
                        final Socket client = s.accept();
                        // One thread per connection, so a long transfer doesn't hold up other
                        // requests.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                handler.serve(client);
                            }
                        }).start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        });
        // Daemon, so the acceptor never keeps the process alive.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** A source: its name (for the content type), its length and a stream from its start. */
    private interface Source {
        String name();
        long length() throws IOException;
        InputStream open() throws IOException;
    }

    private Source resolve(Uri uri) throws IOException {
        // Dispatches on the URI path. Any other path gives null, which serve answers with 404.
        final String kind = uri.getPath();
        final String path = uri.getQueryParameter("path");
        if ("/res".equals(kind)) {
            final int id = Integer.parseInt(uri.getQueryParameter("id"));
            TypedValue value = new TypedValue();
            // The resolved value's string is the resource's file name, used only to guess the
            // content type. Length -1 means the size is found by reading the raw resource through.
            context.getResources().getValue(id, value, true);
            return streamSource(value.string.toString(), -1, new Opener() {
                public InputStream open() {
                    return context.getResources().openRawResource(id);
                }
            });
        } else if ("/file".equals(kind)) {
            // Null unless path names a regular file, so a missing file or a directory gives 404.
            return new File(path).isFile() ? streamSource(path, new File(path).length(), new Opener() {
                public InputStream open() throws IOException {
                    return new FileInputStream(path);
                }
            }) : null;
        } else if ("/asset".equals(kind)) {
            return streamSource(path, -1, new Opener() {
                public InputStream open() throws IOException {
                    return context.getAssets().open(path);
                }
            });
        } else if ("/npk".equals(kind) || "/enc".equals(kind)) {
            final String entryName = uri.getQueryParameter("entry");
            boolean ss = "/enc".equals(kind);
            // /enc opens through SSNPKHelper and /npk through NPKHelper. A null entity gives 404.
            final NPKHelper.NPKEntity entity = ss ? SSNPKHelper.openSsEntity(path, entryName)
                    : NPKHelper.openEntity(path, entryName, 0, 0, 0, 0);
            if (entity == null) {
                return null;
            }
            String type = URLConnection.guessContentTypeFromName(entryName);
            // Only /enc images are cropped and re-encoded; every other entry is streamed as
            // stored.
            if (ss && type != null && type.startsWith("image/")) {
                return cropped(entryName, entity, uri);
            }
            return new Source() {
                public String name() { return entryName; }
                public long length() { return entity.getSize(); }
                public InputStream open() { return new EntityStream(entity); }
            };
        }
        return null;
    }

    private interface Opener {
        InputStream open() throws IOException;
    }

    /** A length below 0 is counted by reading the source through. */
    private static Source streamSource(final String name, final long length, final Opener opener) {
        return new Source() {
            public String name() { return name; }
            public long length() throws IOException {
                // A known length is returned as is. Otherwise each call opens a fresh stream and
                // counts its bytes, so such a source is read through twice per request.
                if (length >= 0) {
                    return length;
                }
                try (InputStream in = opener.open()) {
                    return copy(in, null, Long.MAX_VALUE);
                }
            }
            public InputStream open() throws IOException { return opener.open(); }
        };
    }

    private static Source cropped(final String name, NPKHelper.NPKEntity entity, Uri uri) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        // The whole entry is held in memory, decoded, cropped and re-encoded, so length and ranges
        // refer to the re-encoded bytes, not to the stored entry.
        copy(new EntityStream(entity), all, Long.MAX_VALUE);
        Bitmap image = BitmapFactory.decodeByteArray(all.toByteArray(), 0, all.size());
        Bitmap crop = Bitmap.createBitmap(image, Integer.parseInt(uri.getQueryParameter("x")),
                Integer.parseInt(uri.getQueryParameter("y")), Integer.parseInt(uri.getQueryParameter("w")),
                Integer.parseInt(uri.getQueryParameter("h")));
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Names ending in .png, in any case, stay PNG; every other image becomes JPEG at quality
        // 90.
        crop.compress(name.toLowerCase(Locale.US).endsWith(".png") ? Bitmap.CompressFormat.PNG
                : Bitmap.CompressFormat.JPEG, 90, out);
        return new Source() {
            public String name() { return name; }
            public long length() { return out.size(); }
            public InputStream open() { return new ByteArrayInputStream(out.toByteArray()); }
        };
    }

    /** Reads an NPK entity from its start. */
    private static class EntityStream extends InputStream {
        private final NPKHelper.NPKEntity entity;
        private int position = 0;

        EntityStream(NPKHelper.NPKEntity entity) {
            this.entity = entity;
        }

        @Override
        public int read() {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) {
            // readInto takes no offset and fills from index 0, so a nonzero off goes through a
            // temporary array that is then copied into place.
            byte[] target = off == 0 ? b : new byte[len];
            int n = entity.readInto(target, position, len);
            // A count of 0 or less is reported as end of stream.
            if (n <= 0) {
                return -1;
            }
            if (target != b) {
                System.arraycopy(target, 0, b, off, n);
            }
            position += n;
            return n;
        }

        @Override
        public long skip(long n) {
            // Clamped to what is left of the entity, e.g. at most 10 for size 100 at position 90,
            // and never negative.
            long step = Math.max(0, Math.min(n, entity.getSize() - position));
            position += step;
            return step;
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            String[] range = {""};
            // range[0] stays "" when the request has no Range header.
            String target = readRequest(c.getInputStream(), range);
            Source source = null;
            long length = 0;
            // Any failure to resolve or measure the source is logged and becomes a null source,
            // which respond answers with 404.
            try {
                source = resolve(Uri.parse(target));
                if (source != null) {
                    length = source.length();
                }
            } catch (Exception e) {
                Log.w(TAG, "no source for " + target, e);
                source = null;
            }
            try (InputStream body = source == null ? null : source.open()) {
                respond(c.getOutputStream(), source == null ? "" : source.name(), length, body, range[0]);
            }
        } catch (Exception e) {
            Log.w(TAG, "request failed", e);
        }
    }

    /** Reads a request's head: returns its target and puts its Range header ("" when none) in range[0]. */
    public static String readRequest(InputStream in, String[] range) throws IOException {
        // The target is the request line's second word, e.g. "/res?id=5" from "GET /res?id=5
        // HTTP/1.1"; a line without a space throws.
        String target = readLine(in).split(" ")[1];
        // Headers end at the first empty line. readLine also returns "" at end of stream, so a
        // cut-off request ends the loop too.
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            if (line.toLowerCase(Locale.US).startsWith("range:")) {
                // Only the header name is matched regardless of case. The value keeps its case,
                // and a later Range header replaces an earlier one.
                range[0] = line.substring(6).trim();
            }
        }
        return target;
    }

    /** Answers 404 when body is null, else the part of body that range asks for: 206 (416 past the end), or 200 for all of it. */
    public static void respond(OutputStream out, String name, long length, InputStream body, String range) throws IOException {
        if (body == null) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        // Without a matching range, the whole body goes out with 200, from 0 to length-1.
        long start = 0, end = length - 1;
        String status = "200 OK", contentRange = "";
        Matcher m = RANGE.matcher(range);
        if (m.matches()) {
            if (m.group(1).isEmpty()) {
                // A suffix range counts from the end: for length 1000, "bytes=-100" gives 900-999.
                // A suffix longer than the body starts at 0.
                start = Math.max(0, length - Long.parseLong(m.group(2)));
            } else {
                start = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) {
                    // An end past the body is cut to length-1, e.g. "bytes=500-5000" on 1000 bytes
                    // sends 500-999.
                    end = Math.min(end, Long.parseLong(m.group(2)));
                }
            }
            // Catches a start past the end, e.g. "bytes=1200-" on 1000 bytes, as well as an end
            // before the start, e.g. "bytes=5-3".
            if (start > end) {
                out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + length
                        + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                return;
            }
            status = "206 Partial Content";
            contentRange = "Content-Range: bytes " + start + "-" + end + "/" + length + "\r\n";
        }
        String type = URLConnection.guessContentTypeFromName(name);
        // The content type comes from the name's extension, or application/octet-stream when it is
        // unknown. Content-Length is end-start+1, e.g. 100 for 900-999.
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + (type != null ? type : "application/octet-stream")
                + "\r\nContent-Length: " + (end - start + 1) + "\r\n" + contentRange
                + "Accept-Ranges: bytes\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        // Sources stream from their start, so the range is reached by skipping start bytes before
        // copying.
        skipFully(body, start);
        copy(body, out, end - start + 1);
        out.flush();
    }

    private static long skipFully(InputStream in, long n) throws IOException {
        long done = 0;
        while (done < n) {
            // A stream may skip 0 bytes without being at its end. One read then shows whether data
            // remains and counts that byte as skipped.
            long step = in.skip(n - done);
            if (step <= 0) {
                if (in.read() < 0) {
                    break;
                }
                step = 1;
            }
            done += step;
        }
        return done;
    }

    /** Copies up to count bytes (to nowhere when out is null); returns how many. */
    private static long copy(InputStream in, OutputStream out, long count) throws IOException {
        byte[] buffer = new byte[0x4000];
        long done = 0;
        // Each read asks for no more than what remains of count, so the copy never goes past
        // count. A read of 0 or -1 ends it early.
        for (int n; done < count && (n = in.read(buffer, 0, (int) Math.min(count - done, buffer.length))) > 0; done += n) {
            if (out != null) {
                out.write(buffer, 0, n);
            }
        }
        return done;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        // Stops at '\n' or end of stream and drops every '\r', so CRLF and LF lines both come back
        // without terminators.
        for (int ch = in.read(); ch >= 0 && ch != '\n'; ch = in.read()) {
            if (ch != '\r') {
                line.append((char) ch);
            }
        }
        return line.toString();
    }
}
