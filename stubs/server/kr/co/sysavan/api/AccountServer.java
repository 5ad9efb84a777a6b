// Stand-in for the player-account (sign-in) server of SsApiPlayer: keeps players, their sign-in ids, keys and meta in memory and answers each endpoint from them, on a loopback port. Takes no payments.
package kr.co.sysavan.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * handle is synchronized, so requests run one at a time. That lock guards the players list that
 * every endpoint reads or changes. A private key authorizes writes, and a public key only
 * authorizes reads.
 */
public class AccountServer {

    /**
     * Each player gets two random UUID keys when created. The ids set holds provider-prefixed
     * sign-in ids such as "device:abc". password starts null, so email login fails until set_info
     * sets one.
     */
    static class Player {
        String realm, name, email = "", password = null;
        final String publicKey = UUID.randomUUID().toString(), privateKey = UUID.randomUUID().toString();
        final Set<String> ids = new HashSet<>();
        final Map<String, String> meta = new HashMap<>();
    }

    private final List<Player> players = new ArrayList<>();
    private final HttpServer server;

    public AccountServer() throws IOException {
        // Port 0 lets the system pick a free loopback port, which url() reads back after start.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The one context "/" receives every path, and answer() picks the reply from the path.
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to put in ApiSettings.BASE_URL_PROPERTY. */
    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        // Body parameters are merged over query parameters, so a key sent in both places keeps the
        // body's value.
        p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        int status = 200;
        String body;
        try {
            // A null reply gives 404, an unknown key gives 403 through SecurityException, and a
            // JSON failure gives 500. Each of these is sent with an empty body.
            Object reply = answer(ex.getRequestURI().getPath(), p);
            if (reply == null) {
                status = 404;
                body = "";
            } else {
                body = reply.toString();
            }
        } catch (SecurityException e) {
            status = 403;
            body = "";
        } catch (JSONException e) {
            status = 500;
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells HttpServer that no response body follows.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply for one request; null answers 404. */
    private Object answer(String path, Map<String, String> p) throws JSONException {
        String realm = p.get("realm");
        switch (path) {
            case "/register/":
                // The prefix keeps providers apart: device_id "42" and a facebook user_id "42"
                // become two different sign-in ids.
                return register(realm, "device:" + p.get("device_id"));
            case "/connect/facebook/register/":
                return register(realm, "facebook:" + p.get("user_id"));
            case "/connect/kakao/register/":
                return register(realm, "kakao:" + p.get("user_id"));
            case "/connect/xiaomi/register/":
                return register(realm, "xiaomi:" + p.get("user_uid"));
            case "/login/":
                for (Player x : players) {
                    // Login needs the realm, email and password to all match, so a player whose
                    // password is still null can never log in this way.
                    if (x.realm.equals(realm) && x.email.equals(p.get("email")) && x.password != null && x.password.equals(p.get("password"))) {
                        return keys(x).put("success", true);
                    }
                }
                return new JSONObject().put("success", false).put("message", "wrong email or password");
            case "/set_info/": {
                Player x = byKey(p.get("private_key"), true);
                // old_password is checked only when a password already exists, so the first
                // password can be set without one. Each field changes only if its key was sent.
                if (p.containsKey("password") && x.password != null && !x.password.equals(p.get("old_password"))) {
                    return new JSONObject().put("success", false).put("message", "wrong password");
                }
                if (p.containsKey("name")) x.name = p.get("name");
                if (p.containsKey("email")) x.email = p.get("email");
                if (p.containsKey("password")) x.password = p.get("password");
                return new JSONObject().put("success", true);
            }
            case "/set_meta/": {
                Player x = byKey(p.get("private_key"), true);
                // A request carrying operator is refused before anything is stored.
                if (p.containsKey("operator")) {
                    return new JSONObject().put("success", false).put("message", "operator not supported");
                }
                // The value is stored before getkey is read, so a getkey equal to key returns the
                // new value. putOpt adds nothing for a null name or value, so a missing _tag or an
                // unknown getkey leaves that field out.
                x.meta.put(p.get("key"), p.get("value"));
                String getKey = p.get("getkey");
                return new JSONObject().put("success", true).putOpt("_tag", p.get("_tag")).putOpt(getKey, x.meta.get(getKey));
            }
            case "/clear_meta/":
                byKey(p.get("private_key"), true).meta.remove(p.get("key"));
                return new JSONObject().put("success", true).putOpt("_tag", p.get("_tag"));
            case "/get_meta":
                // The raw stored string becomes the whole reply body. An unset key yields null,
                // which answers 404.
                return byKey(p.get("public_key"), false).meta.get(p.get("key"));
            case "/get_info": {
                Player x = byKey(p.get("public_key"), false);
                return new JSONObject().put("name", x.name).put("email", x.email).put("realm", x.realm);
            }
            case "/unregister/":
                // byKey throws before anything is removed, so an unknown key leaves the list
                // unchanged and answers 403.
                players.remove(byKey(p.get("private_key"), true));
                return new JSONObject().put("success", true);
            case "/connect/facebook/meta/":
            case "/connect/kakao/meta/": {
                // Ids are matched across all realms, and the first player found answers. An
                // unknown id answers 404.
                String id = (path.contains("kakao") ? "kakao:" : "facebook:") + p.get("user_id");
                for (Player x : players) {
                    if (x.ids.contains(id)) {
                        return new JSONObject().putOpt("_tag", p.get("_tag")).putOpt(p.get("key"), x.meta.get(p.get("key")));
                    }
                }
                return null;
            }
            case "/connect/kakao/payment/":
                // Payment always fails, since the server takes no payments.
                return new JSONObject().put("success", false).put("message", "no payment service");
            default:
                return null;
        }
    }

    /** The player that holds this sign-in id in the realm, made on first use. */
    private JSONObject register(String realm, String id) throws JSONException {
        // A known id in the same realm returns the existing keys with "new" false. Otherwise a new
        // player is named from the list size, so the third one added becomes "player3".
        for (Player x : players) {
            if (x.realm.equals(realm) && x.ids.contains(id)) {
                return keys(x).put("new", false);
            }
        }
        Player x = new Player();
        x.realm = realm;
        x.name = "player" + (players.size() + 1);
        x.ids.add(id);
        players.add(x);
        return keys(x).put("new", true);
    }

    private static JSONObject keys(Player x) throws JSONException {
        return new JSONObject().put("public_key", x.publicKey).put("private_key", x.privateKey)
                .put("realm", x.realm).put("name", x.name);
    }

    /**
     * isPrivate chooses which key to compare. No match, including a null key, throws
     * SecurityException, which handle turns into 403.
     */
    private Player byKey(String key, boolean isPrivate) {
        for (Player x : players) {
            if ((isPrivate ? x.privateKey : x.publicKey).equals(key)) {
                return x;
            }
        }
        throw new SecurityException();
    }

    /**
     * Null or empty input gives an empty map. A pair without "=" maps to "": "a&b=2" gives a=""
     * and b="2". A repeated key keeps its last value.
     */
    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
