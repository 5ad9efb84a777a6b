/*
 * Robolectric tests of SsApiPlayer's register, login, meta and failure paths. Each test points
 * ApiSettings' base URL at a fresh AccountServer before initializing the player, and some switch
 * one player to a small HttpServer that sends a fixed reply. Callbacks arrive on the main looper,
 * so await keeps idling it until the callback has filled an AtomicReference. Players are fetched
 * by realm name, and each test uses a different realm.
 */
package kr.co.sysavan.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SsApiPlayerTest {
    /**
     * Started fresh for each test and stopped in tearDown.
     */
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        // Set before initialize so the player sends its requests to this test's server.
        System.setProperty(ApiSettings.BASE_URL_PROPERTY, server.url());
        SsApiPlayer.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiSettings.BASE_URL_PROPERTY);
        server.stop();
    }

    /** Runs the main looper until the request's callback has set ref. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Up to 1000 rounds of a 10 ms sleep and a looper run, about 10 seconds; returns null if
        // the callback never ran.
        for (int i = 0; i < 1000 && ref.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    /** A server on a loopback port that answers every request 200 with this body. */
    private static HttpServer answering(String body) throws IOException {
        // Port 0 lets the system pick a free loopback port; backlog 0 uses the system default.
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", ex -> {
            // Drains the request body before answering so the client finishes sending.
            ex.getRequestBody().readAllBytes();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body; otherwise the exact byte count is
            // sent.
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        s.start();
        return s;
    }

    private static String url(HttpServer s) {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + s.getAddress().getPort();
    }

    private static void register(SsApiPlayer player) throws InterruptedException {
        AtomicReference<Boolean> done = new AtomicReference<>();
        // Stores true only when the register succeeded and created a new account.
        player.registerDevice((ok, isNew) -> done.set(ok && isNew));
        assertTrue(await(done));
    }

    @Test
    public void registerThenLoginKeepsTheKeys() throws Exception {
        // The realm name selects the player; each test uses its own so state is not shared between
        // tests.
        SsApiPlayer player = SsApiPlayer.getInstance("login");
        register(player);
        String publicKey = player.getPublicKey();
        String privateKey = player.getPrivateKey();

        AtomicReference<Boolean> updated = new AtomicReference<>();
        // Sets an email and password on the registered account so login can use them after the
        // stored data is cleared.
        player.updateInfo(null, "kid@example.com", "secret", null, (ok, message) -> updated.set(ok));
        assertTrue(await(updated));

        // Drops the locally held data, so the keys compared below must come back from login.
        player.clearStoredData();
        AtomicReference<Boolean> loggedIn = new AtomicReference<>();
        player.login("kid@example.com", "secret", loggedIn::set);
        assertTrue(await(loggedIn));
        assertEquals(publicKey, player.getPublicKey());
        assertEquals(privateKey, player.getPrivateKey());
    }

    @Test
    public void setMetaThenGetMetaReturnsTheValue() throws Exception {
        SsApiPlayer player = SsApiPlayer.getInstance("meta");
        register(player);

        AtomicReference<String> set = new AtomicReference<>();
        player.setMeta("score", ApiValue.ofRaw("42"), "t1", null, null,
                (ok, value, tag) -> set.set(ok + " " + value.getRaw() + " " + tag));
        assertEquals("true 42 t1", await(set));

        AtomicReference<String> got = new AtomicReference<>();
        player.getMeta("score", (ok, value) -> got.set(value.getRaw()));
        assertEquals("42", await(got));
    }

    @Test
    public void failedRequestReportsFalse() throws Exception {
        // No key yet: the server refuses the request.
        SsApiPlayer player = SsApiPlayer.getInstance("unknown");
        AtomicReference<Boolean> cleared = new AtomicReference<>();
        // This realm has not registered, so the request is sent without a key.
        player.clearMeta("score", "t1", (ok, tag) -> cleared.set(ok));
        assertFalse(await(cleared));

        // A reply with no body does not say the meta was cleared.
        HttpServer empty = answering("");
        try {
            // Changes this player's server; other players keep the account server.
            player.setBaseUrl(url(empty));
            AtomicReference<Boolean> emptyReply = new AtomicReference<>();
            player.clearMeta("score", "t1", (ok, tag) -> emptyReply.set(ok));
            // A 200 reply with no body still counts as failure.
            assertFalse(await(emptyReply));
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void refusedRegisterStoresNoKeys() throws Exception {
        // Every request gets a 200 reply whose JSON reports success false.
        HttpServer refusing = answering("{\"success\":false,\"message\":\"refused\"}");
        try {
            SsApiPlayer player = SsApiPlayer.getInstance("refused");
            player.setBaseUrl(url(refusing));
            AtomicReference<Boolean> device = new AtomicReference<>(), facebook = new AtomicReference<>(),
                    kakao = new AtomicReference<>(), xiaomi = new AtomicReference<>();
            player.registerDevice((ok, isNew) -> device.set(ok));
            assertFalse(await(device));
            player.registerFacebook("fb1", "token", "client", (ok, isNew) -> facebook.set(ok));
            assertFalse(await(facebook));
            player.registerKakao("kakao1", "token", "client", "1", (ok, isNew) -> kakao.set(ok));
            assertFalse(await(kakao));
            player.registerXiaomi("app", "uid1", "session", (ok, isNew) -> xiaomi.set(ok));
            assertFalse(await(xiaomi));
            // None of the four refused registers left a public key behind.
            assertNull(player.getPublicKey());

            // The next register goes to the server again and gets real keys.
            player.setBaseUrl(server.url());
            register(player);
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void noRealmHasNoPlayer() {
        // A null realm gives no player at all.
        assertNull(SsApiPlayer.getInstance(null));
    }
}
