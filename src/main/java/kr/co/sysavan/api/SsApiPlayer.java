/*
 * Wraps a per-realm player account web API on Android: each normalized realm gets one SsApiPlayer,
 * which logs in or registers a player, keeps the returned public and private keys, and calls
 * account, metadata and payment endpoints. Every network method builds form parameters, hands them
 * to ApiSettings.sendRequest and runs the returned HttpTask on the instance's executor, reporting
 * the outcome through one of the callback interfaces declared here. Keys and player name live both
 * in fields and in a SharedPreferences file named after the realm, so register calls can answer
 * from stored data without a request. initialize must run once before any preference access,
 * because getPrefs reads the static application context it sets.
 */
package kr.co.sysavan.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.http.request.RequestParams;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import kr.co.sysavan.sspatcher.DeviceIdProvider;
import kr.co.sysavan.sspatcher.Logger;
import kr.co.sysavan.sspatcher.NamedExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from getInstance, one per realm. Methods that send privateKey or publicKey
 * read the fields directly, with no preference fallback, so login or a register method must have
 * filled them on this instance first.
 */
public class SsApiPlayer {
    final private static String TAG = "sssapi_player";

    public interface LoginCallback {
        public void onResult(boolean result);
    }

    /**
     * isNew is the reply's "new" flag; it is false whenever the answer comes from stored keys or
     * the call fails.
     */
    public interface RegisterCallback {
        public void onResult(boolean result, boolean isNew);
    }

    public interface BoolCallback {
        public void onResult(boolean result);
    }

    /**
     * The tag passed back is always the tag the caller gave to clearMeta, on success and on
     * failure alike.
     */
    public interface ClearMetaCallback {
        public void onResult(boolean result, String tag);
    }

    /**
     * On success tag is the reply's "_tag" value, or "" if the reply has none; on failure it is
     * the tag the caller passed in.
     */
    public interface SetMetaCallback {
        public void onResult(boolean result, ApiValue value, String tag);
    }

    public interface MessageCallback {
        public void onResult(boolean result, String message);
    }

    public interface SetMetaSimpleCallback {
        public void onResult(boolean result);
    }

    /**
     * Used by the fetch meta methods with the same tag rule as SetMetaCallback: the reply's "_tag"
     * on success, the caller's tag on failure.
     */
    public interface MetaCallback {
        public void onResult(boolean result, ApiValue value, String tag);
    }

    public interface GetMetaCallback {
        public void onResult(boolean result, ApiValue value);
    }

    public interface UnregisterCallback {
        void onResult(boolean result);
    }

    public interface InfoCallback {
        public void onResult(boolean result, ApiValue info);
    }

    public static final String PROD_URL = "https://player.api.example";
    public static final String TEST_URL = "https://player-test.api.example";

    /**
     * Schema version written under the "player" entry by initialize; a stored value is raised to
     * this but never lowered.
     */
    private static final int VERSION = 1;

    /**
     * Already normalized by getInstance, so it is trimmed, lower-case and non-empty; it names the
     * preference file and is sent as the realm parameter.
     */
    final private String realm;
    /**
     * In-memory copies of the credentials and name; null until login, a register method or a
     * register call's stored-data path sets them, and reset by clearStoredData and unregister. The
     * getters fall back to preferences while they are null.
     */
    private String publicKey = null;
    private String privateKey = null;
    private String playerName = null;
    private String userEmail = null;

    /**
     * Prefix for every endpoint path; the constructor sets it to PROD_URL. Paths are appended as
     * "/login/" and similar, so a value ending in a slash gives a doubled slash.
     */
    private String baseUrl = null;

    /**
     * Runs every HttpTask this instance starts; package-private and replaced through setExecutor.
     */
    ThreadPoolExecutor executor;

    /**
     * One instance per normalized realm for the whole process, so callers passing " Game1" and
     * "game1" share one object and its cached keys.
     */
    private static ConcurrentHashMap<String, SsApiPlayer> instances = new ConcurrentHashMap<>();
    /**
     * Set once by initialize and shared by all realms; null before that, which is why writePref
     * and removePref check it.
     */
    private static Context appContext = null;

    synchronized void setExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    /**
     * Session string of the last successful registerXiaomi in this process. Being static, it is
     * shared across realms and is null again after each process start.
     */
    private static String lastSessionId = null;

    /**
     * Private, so instances come only from getInstance, which passes an already normalized,
     * non-empty realm.
     */
    private SsApiPlayer(String realm) {
        this.realm = realm;
        this.baseUrl = PROD_URL;

        // 설정에 따라 realm 전용 executor 또는 공용 executor 를 사용합니다.
        if (ApiSettings.useRealmExecutor) {
            // For realm "game1" the name handed to the executor is "sssapi_player_game1".
            setExecutor(new NamedExecutor("sssapi_player_" + this.realm));
        } else {
            setExecutor(ApiSettings.defaultExecutor);
        }
    }

    /**
     * Normalizes first, so " Game1 " and "game1" map to the same key. A null realm skips the map
     * lookup because ConcurrentHashMap rejects null keys, and a null or blank realm returns null
     * instead of creating an instance, so callers must check the result. Being synchronized keeps
     * two threads from creating two instances for one realm.
     */
    synchronized public static SsApiPlayer getInstance(String realm) {
        realm = normalizeRealm(realm);

        SsApiPlayer instance = realm == null ? null : instances.get(realm);
        if (instance == null) {
            if (TextUtils.isEmpty(realm)) {
                instance = null;
            } else {
                instance = new SsApiPlayer(realm);
                instances.put(realm, instance);
            }
        }
        return instance;
    }

    /**
     * Only the first call has effect; later calls, even with another context, are ignored. Keeping
     * the application context rather than the given one stops an Activity from being held by this
     * static.
     */
    synchronized public static void initialize(Context context) {
        if (appContext == null) {

            appContext = context.getApplicationContext();

            ApiSettings.setContext(appContext);

            // 버전 정보 처리
            int version = ApiSettings.getVersion("player");
            // A stored 0 becomes 1 here, while a stored value of 1 or more is left as it is.
            if (version < VERSION) {
                ApiSettings.setVersion("player", VERSION);
            }
        }
    }

    /**
     * URLs are built when each call starts, so a new base affects only later requests and tasks
     * already built keep the old one.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Trims and lower-cases with Locale.US so the result does not depend on the device locale; "
     * Game1 " becomes "game1", and null stays null.
     */
    private static String normalizeRealm(String realm) {
        if (realm == null) {
            return null;
        }
        return realm.trim().toLowerCase(Locale.US);
    }

    /**
     * Each realm has its own private preferences file, so keys stored for one realm are never seen
     * by another.
     */
    private SharedPreferences getPrefs() {
        if (TextUtils.isEmpty(realm)) {
            throw new IllegalStateException("Developer bug");
        }
        // For realm "game1" the file is "SSApiPlayerPref_game1".
        String name = "SSApiPlayerPref_" + realm;
        return appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns defaultValue for a missing key. Unlike writePref and removePref it has no appContext
     * guard, so it needs initialize to have run.
     */
    private String readPref(String key, String defaultValue) {
        SharedPreferences pref = getPrefs();
        if (pref != null) {
            return pref.getString(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Does nothing before initialize. apply updates the in-memory preferences at once and writes
     * to disk in the background, so a later readPref sees the value immediately; a null value
     * removes the key.
     */
    private void writePref(String key, String value) {
        if (appContext != null) {
            SharedPreferences pref = getPrefs();
            if (pref != null) {
                SharedPreferences.Editor editor = pref.edit();
                if (editor != null) {
                    editor.putString(key, value);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Skips the edit when the key is absent, so clearing an empty store writes nothing.
     */
    private void removePref(String key) {
        if (appContext != null) {
            SharedPreferences pref = getPrefs();
            if (pref != null && pref.contains(key)) {
                SharedPreferences.Editor editor = pref.edit();
                if (editor != null) {
                    editor.remove(key);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Field first, then the stored value; a stored value is returned without being copied into the
     * field, so each call reads preferences while the field is null. getPrivateKey and
     * getPlayerName below follow the same lookup.
     */
    synchronized public String getPublicKey() {
        return publicKey != null ? publicKey : readPref("SSAPI_PUBLIC_KEY", null);
    }

    public synchronized String getRealm() {
        return this.realm;
    }

    public synchronized String getPrivateKey() {
        return privateKey != null ? privateKey : readPref("SSAPI_PRIVATE_KEY", null);
    }

    public synchronized String getPlayerName() {
        return this.playerName != null ? this.playerName : readPref("SSAPI_PLAYER_INFO_NAME", null);
    }

    /**
     * Removes the saved keys, realm, name and social user IDs and resets the fields, so the next
     * register call goes to the server. SSAPI_DEVICE_ID is kept, so the same device ID is reused,
     * and the keys written by registerXiaomi are left in place.
     */
    public synchronized void clearStoredData() {
        removePref("SSAPI_PUBLIC_KEY");
        removePref("SSAPI_PRIVATE_KEY");
        removePref("SSAPI_REALM");
        removePref("SSAPI_PLAYER_INFO_NAME");
        removePref("SSAPI_KAKAO_USERID");
        removePref("SSAPI_FACEBOOK_USERID");
        this.publicKey = null;
        this.privateKey = null;
        this.playerName = null;
        this.userEmail = null;
    }

    /**
     * 로그인을 합니다.
     */
    public void login(String username, String password, final LoginCallback callback) {
        String url = String.format("%s/login/", baseUrl);

        // 단말 ID 획득
        String deviceId = readPref("SSAPI_DEVICE_ID", null);
        // The device ID is made once and stored, so later calls of login, the register methods and
        // unregister all reuse the same stored value until the preferences are wiped.
        if (deviceId == null) {
            deviceId = DeviceIdProvider.getDeviceId(appContext);
            writePref("SSAPI_DEVICE_ID", deviceId);
        }

        RequestParams params = new RequestParams();
        params.add("realm", realm);
        params.add("email", username);
        params.add("password", password);
        params.add("device_id", deviceId);

        // The task is only built here; nothing is sent until executeOnExecutor runs it below.
        HttpTask task = ApiSettings.sendRequest(appContext, url, params.build(),
                new HttpTask.HttpCallback() {
                    @Override
                    public void onResult(boolean result, String response) {
                        // The callback gets false for a transport failure, a null body, a reply
                        // without a true "success" flag, or a body that is not JSON.
                        if (result && response != null) {
                            try {
                                JSONObject json = new JSONObject(response);
                                if (json.optBoolean("success")) {
                                    // optString gives "" for a missing key, so a successful reply
                                    // without keys stores empty strings, not null, and later
                                    // register calls treat them as present.
                                    publicKey = json.optString("public_key");
                                    privateKey = json.optString("private_key");
                                    String replyRealm = json.optString("realm");
                                    // A realm mismatch is only logged; the local realm, not the
                                    // reply's, is what gets stored below.
                                    if (!realm.equals(replyRealm)) {
                                        Log.e(TAG, "Realm is different [" + realm + "] != [" + replyRealm + "]");
                                    }
                                    playerName = json.optString("name");

                                    // Saving the keys lets registerDevice and the getters find
                                    // them later; registerFacebook and registerKakao also need
                                    // their own stored user ID, which login does not write.
                                    writePref("SSAPI_PUBLIC_KEY", publicKey);
                                    writePref("SSAPI_PRIVATE_KEY", privateKey);
                                    writePref("SSAPI_REALM", realm);
                                    writePref("SSAPI_PLAYER_INFO_NAME", playerName);

                                    callback.onResult(true);
                                    return;
                                } else {
                                    // The server message is only logged; the caller still gets a
                                    // bare false below.
                                    Logger.error("SSAPI", json.optString("message"));
                                }
                            } catch (Exception e) {
                            }
                        }
                        callback.onResult(false);
                    }
                });
        // executeOnExecutor with an empty Long array starts the task on this instance's executor;
        // every network method here ends with the same step.
        task.executeOnExecutor(executor, new Long[0]);
    }

    /**
     * Answers from stored data when both keys and a stored user ID exist; that stored ID is only
     * tested for presence, not compared with userId. Otherwise the account token is posted, and on
     * success the keys, name and userId are saved. Throws IllegalStateException when realm is
     * empty.
     */
    public synchronized void registerFacebook(String userId, String token, String clientId, final RegisterCallback callback) {

        if (TextUtils.isEmpty(realm)) {
            throw new IllegalStateException("Realm is empty");
        }

        // 이미 등록되어 있는 경우 플레이어 저장소로 부터 데이터를 가져옵니다.
        String pubkey = readPref("SSAPI_PUBLIC_KEY", null);
        String privkey = readPref("SSAPI_PRIVATE_KEY", null);
        String storedUserId = readPref("SSAPI_FACEBOOK_USERID", null);
        if (pubkey != null && privkey != null && storedUserId != null) {
            publicKey = pubkey;
            privateKey = privkey;
            playerName = readPref("SSAPI_PLAYER_INFO_NAME", null);

            Logger.debug(TAG, "Already registered. Call listener with local data, user_id=" + playerName);
            callback.onResult(true, false);
            return;
        }

        String deviceId = readPref("SSAPI_DEVICE_ID", null);
        if (deviceId == null) {
            deviceId = DeviceIdProvider.getDeviceId(appContext);
            writePref("SSAPI_DEVICE_ID", deviceId);
        }

        Logger.debug(TAG, String.format("device id = %s", deviceId));

        String url = String.format("%s/connect/facebook/register/", baseUrl);

        RequestParams params = new RequestParams();
        params.add("realm", realm);
        params.add("user_id", userId);
        params.add("access_token", token);
        params.add("client_id", clientId);

        HttpTask task = ApiSettings.sendRequest(appContext, url, params.build(),
                new HttpTask.HttpCallback() {
                    @Override
                    public void onResult(boolean result, String response) {
                        // Here success depends only on the JSON parsing. Unlike login, there is no
                        // "success" flag check, but a reply without both keys fails like bad JSON.
                        if (result && response != null) {

                            JSONObject json = null;
                            boolean isNew = false;
                            try {
                                json = new JSONObject(response);
                                publicKey = json.getString("public_key");
                                privateKey = json.getString("private_key");
                                String replyRealm = json.optString("realm");
                                if (!realm.equals(replyRealm)) {
                                    Log.e(TAG, "Realm is different [" + realm + "] != [" + replyRealm + "]");
                                }
                                playerName = json.optString("name");
                                // optBoolean is false when "new" is missing or not a boolean, so
                                // such a reply reports isNew false.
                                isNew = json.optBoolean("new");
                            } catch (JSONException e) {
                                json = null;
                                e.printStackTrace();
                            }

                            // A null json means parsing failed or a key was missing. In that case
                            // nothing is written and the fields may still hold the values set
                            // before the failure.
                            if (json != null) {

                                writePref("SSAPI_PUBLIC_KEY", publicKey);
                                writePref("SSAPI_PRIVATE_KEY", privateKey);
                                writePref("SSAPI_REALM", realm);
                                writePref("SSAPI_PLAYER_INFO_NAME", playerName);
                                // Saving userId is what lets later calls take the stored-data path
                                // above.
                                writePref("SSAPI_FACEBOOK_USERID", userId);

                                callback.onResult(true, isNew);
                                return;
                            }
                        }
                        callback.onResult(false, false);
                    }
                });
        task.executeOnExecutor(executor, new Long[0]);
    }

    /**
     * The stored-data path needs only the two keys, so keys saved by login or by any register
     * method satisfy it. Otherwise the device ID is registered for this realm and the returned
     * keys and name are saved, with isNew taken from the reply's "new" flag.
     */
    public void registerDevice(final RegisterCallback callback) {
        // 이미 등록되어 있는 경우 플레이어 저장소로 부터 데이터를 가져옵니다.
        String pubkey = readPref("SSAPI_PUBLIC_KEY", null);
        String privkey = readPref("SSAPI_PRIVATE_KEY", null);
        if (pubkey != null && privkey != null) {
            publicKey = pubkey;
            privateKey = privkey;
            playerName = readPref("SSAPI_PLAYER_INFO_NAME", null);

            Logger.debug(TAG, "Already registered. Call listener with local data, user_id=" + playerName);
            callback.onResult(true, false);
            return;
        }

        String deviceId = readPref("SSAPI_DEVICE_ID", null);
        if (deviceId == null) {
            deviceId = DeviceIdProvider.getDeviceId(appContext);
            writePref("SSAPI_DEVICE_ID", deviceId);
        }

        String url = String.format("%s/register/", baseUrl);

        RequestParams params = new RequestParams();
        params.add("realm", realm);
        // Only the realm and device ID identify the player in this request; no account token is
        // involved.
        params.add("device_id", deviceId);

        HttpTask task = ApiSettings.sendRequest(appContext, url, params.build(),
                new HttpTask.HttpCallback() {
                    @Override
                    public void onResult(boolean result, String response) {
                        if (result && response != null) {

                            JSONObject json = null;
                            boolean isNew = false;
                            try {
                                json = new JSONObject(response);
                                publicKey = json.getString("public_key");
                                privateKey = json.getString("private_key");
                                String replyRealm = json.optString("realm");
                                if (!realm.equals(replyRealm)) {
                                    Log.e(TAG, "Realm is different [" + realm + "] != [" + replyRealm + "]");
                                }
                                playerName = json.optString("name");
                                isNew = json.optBoolean("new");
                            } catch (JSONException e) {
                                json = null;
                                e.printStackTrace();
                            }

                            if (json != null) {

                                writePref("SSAPI_PUBLIC_KEY", publicKey);
                                writePref("SSAPI_PRIVATE_KEY", privateKey);
                                writePref("SSAPI_REALM", realm);
                                writePref("SSAPI_PLAYER_INFO_NAME", playerName);

                                callback.onResult(true, isNew);
                                return;
                            }
                        }
                        callback.onResult(false, false);
                    }
                });
        task.executeOnExecutor(executor, new Long[0]);
    }

    /**
     * Same flow as registerFacebook but with its own stored user ID key, and it also sends sdkver.
     * The stored-data path is taken when both keys and SSAPI_KAKAO_USERID are stored, whatever
     * userId is passed.
     */
    public void registerKakao(String userId, String userAccessToken, String clientId, String sdkver, final RegisterCallback callback) {
        // 이미 등록되어 있는 경우 플레이어 저장소로 부터 데이터를 가져옵니다.
        String pubkey = readPref("SSAPI_PUBLIC_KEY", null);
        String privkey = readPref("SSAPI_PRIVATE_KEY", null);
        String storedUserId = readPref("SSAPI_KAKAO_USERID", null);
        if (pubkey != null && privkey != null && storedUserId != null) {
            publicKey = pubkey;
            privateKey = privkey;
            playerName = readPref("SSAPI_PLAYER_INFO_NAME", null);

            Logger.debug(TAG, "Already registered. Call listener with local data, user_id=" + playerName);
            callback.onResult(true, false);
            return;
        }

        String deviceId = readPref("SSAPI_DEVICE_ID", null);
        if (deviceId == null) {
            deviceId = DeviceIdProvider.getDeviceId(appContext);
            writePref("SSAPI_DEVICE_ID", deviceId);
        }

        String url = String.format("%s/connect/kakao/register/", baseUrl);

        RequestParams params = new RequestParams();
        params.add("realm", realm);
        params.add("user_id", userId);
        params.add("access_token", userAccessToken);
        params.add("client_id", clientId);
        params.add("sdkver", sdkver);

        HttpTask task = ApiSettings.sendRequest(appContext, url, params.build(),
                new HttpTask.HttpCallback() {
                    @Override
                    public void onResult(boolean result, String response) {
                        if (result && response != null) {

                            JSONObject json = null;
                            boolean isNew = false;
                            try {
                                json = new JSONObject(response);
                                publicKey = json.getString("public_key");
                                privateKey = json.getString("private_key");
                                String replyRealm = json.optString("realm");
                                if (!realm.equals(replyRealm)) {
                                    Log.e(TAG, "Realm is different [" + realm + "] != [" + replyRealm + "]");
                                }
                                playerName = json.optString("name");
                                isNew = json.optBoolean("new");
                            } catch (JSONException e) {
                                json = null;
                                e.printStackTrace();
                            }

                            if (json != null) {

                                writePref("SSAPI_PUBLIC_KEY", publicKey);
                                writePref("SSAPI_PRIVATE_KEY", privateKey);
                                writePref("SSAPI_REALM", realm);
                                writePref("SSAPI_PLAYER_INFO_NAME", playerName);
                                // Storing userId here is what enables the stored-data path on
                                // later calls.
                                writePref("SSAPI_KAKAO_USERID", userId);

                                callback.onResult(true, isNew);
                                return;
                            }
                        }
                        callback.onResult(false, false);
                    }
                });
        task.executeOnExecutor(executor, new Long[0]);
    }

    /**
     * 플레이어 정보를 갱신합니다.
     * <p>
     * name, email, newPassword, oldPassword 중 null 인 값은 요청에 포함되지 않습니다.
     *
     * @param name        설정할 이름
     * @param newPassword 새로운 password
     * @param oldPassword 현재 password
     * @param callback    변경이 성공한 경우 (true, null) 을 콜백합니다.
     *                    실패한 경우 (false, "error message") 를 콜백합니다.
     */
    public void updateInfo(String name, String email, String newPassword, String oldPassword, final MessageCallback callback) {

        String url = String.format("%s/set_info/", baseUrl);
        RequestParams params = new RequestParams();
        // The in-memory privateKey identifies the player; the optional values below are only added
        // when not null, so a call with all four null sends the key alone.
        params.add("private_key", privateKey);
        if (name != null) {
            params.add("name", name);
        }
        if (email != null) {
            params.add("email", email);
        }
        if (newPassword != null) {
            params.add("password", newPassword);
        }
        if (oldPassword != null) {
            params.add("old_password", oldPassword);
        }

        HttpTask task = ApiSettings.sendRequest(appContext, url, params.build(),
                new HttpTask.HttpCallback() {
                    @Override
                    public void onResult(boolean result, String response) {
                        if (result && response != null) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // The cached name and email change only after the server confirms,
                                // so a failed update leaves them as they were.
                                if (json.optBoolean("success", false)) {
                                    if (name != null)
                                        playerName = name;

                                    if (email != null)
                                        userEmail = email;

                                    callback.onResult(true, null);
                                    return;
                                } else if (!json.isNull("message")) {
                                    callback.onResult(false, json.getString("message"));
                                    return;
                                }
                            } catch (Exception exc) {
                            }
                        }
                        // Reached on transport failure, a non-JSON body, or a failed reply without
                        // a message; the message here is always the fixed text "error".
                        callback.onResult(false, String.format("error"));
                    }
                });
        task.executeOnExecutor(executor, new Long[0]);
    }

    /**
     * 지정한 key 값에 해당하는 player 의 meta 값을 변경 요청합니다.
     *
     * @param tag      실패한 경우 넘긴 값이 그대로 리턴됩니다.
     * @param getKey   비어 있는 경우 key 를 사용합니다.
     */
    public void setMeta(final String key, final ApiValue value, final String tag, String getKey
            , String operator, final SetMetaCallback callback) {

        String url = String.format("%s/set_meta/", baseUrl);

        RequestParams params = new RequestParams();
        // Any exception while building parameters, such as a null value making getRaw fail,
        // reports failure at once with the caller's tag and sends nothing.
        try {
            params.add("value", value.getRaw());
            params.add("private_key", privateKey);
            params.add("key", key);
            if (tag != null && tag.trim().length() > 0) {
                params.add("_tag", tag);
            }
            // A null or blank getKey falls back to key; for key "score" with getKey null, "getkey"
            // is sent as "score".
            if (getKey == null || getKey.trim().length() <= 0) {
                getKey = key;
            }
            if (operator != null && operator.trim().length() > 0) {
                params.add("operator", operator);
            }
            params.add("getkey", getKey);
        } catch (Exception e) {
            callback.onResult(false, null, tag);
            return;
        }

        // A final copy is needed because getKey is reassigned above and so cannot be captured by
        // the anonymous callback.
        final String resolvedKey = getKey;

        HttpTask task = ApiSettings.sendRequest(appContext, url, params.build(),
                new HttpTask.HttpCallback() {
                    @Override
                    public void onResult(boolean result, String response) {
                        if (result && response != null) {
                            try {
                                JSONObject json = new JSONObject(response);
                                if (json.optBoolean("success", false)) {
                                    // This local tag shadows the parameter, so success reports the
                                    // reply's "_tag" or "" while the failure path below reports
                                    // the caller's tag. With resolved key "score", a reply
                                    // {"success":true,"score":"10","_tag":"t1"} gives
                                    // ApiValue.ofRaw("10") and tag "t1".
                                    String tag = json.optString("_tag", "");
                                    // The value passed back is the reply's value under the
                                    // resolved key.
                                    callback.onResult(true, ApiValue.ofRaw(json.optString(resolvedKey)), tag);
                                    return;
                                }
                            } catch (Exception exc) {
                                Logger.error(TAG, "", exc);
                            }
                        }
                        callback.onResult(false, null, tag);
                    }
                });
        task.executeOnExecutor(executor, new Long[0]);
    }

    /**
     * 지정한 key 값에 해당하는 player 의 meta 값을 변경 요청합니다.
     */
    public void setMetaSimple(final String key, final ApiValue value, final SetMetaSimpleCallback callback) {

        String url = String.format("%s/set_meta/", baseUrl);

        // Only value, private_key and key are sent; there is no tag, getkey or operator, and a
        // parameter failure such as a null value reports false without a request.
        RequestParams params = new RequestParams();
        try {
            params.add("value", value.getRaw());
            params.add("private_key", privateKey);
            params.add("key", key);
        } catch (Exception e) {
            callback.onResult(false);
            return;
        }

        HttpTask task = ApiSettings.sendRequest(appContext, url, params.build(),
                new HttpTask.HttpCallback() {
                    @Override
                    public void onResult(boolean result, String response) {
                        if (result && response != null) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // Only the "success" flag is read; the reply's value is not passed
                                // back.
                                if (json.optBoolean("success", false)) {
                                    callback.onResult(true);
                                    return;
                                }
                            } catch (Exception exc) {
                            }
                        }
                        callback.onResult(false);
                    }
                });
        task.executeOnExecutor(executor, new Long[0]);
    }

    /**
     * 지정한 key 값에 해당하는 player 의 meta 값을 조회 요청합니다.
     */
    public void getMeta(final String key, final GetMetaCallback callback) {

        // Both values go into the query string and the request carries no form body; publicKey is
        // read from the field, not from preferences.
        String url = String.format("%s/get_meta?public_key=%s&key=%s", baseUrl, publicKey, key);

        HttpTask task = ApiSettings.sendRequest(appContext, url, null,
                new HttpTask.HttpCallback() {
                    @Override
                    public void onResult(boolean result, String response) {
                        if (result && response != null) {

                            try {
                                // The whole response body becomes the value; success depends only
                                // on the transport result and on ofRaw not throwing, with no
                                // "success" flag read.
                                callback.onResult(true, ApiValue.ofRaw(response));
                                return;
                            } catch (Exception e) {
                                Logger.error(TAG, "", e);
                            }
                        }
                        callback.onResult(false, null);
                    }
                });
        task.executeOnExecutor(executor, new Long[0]);
    }

    /**
     * Fetches the player's info by public key, refreshes the cached name and email from it, and
     * passes the whole reply to the callback.
     */
    public void getInfo(final InfoCallback callback) {

        String url = String.format("%s/get_info?public_key=%s", baseUrl, publicKey);

        HttpTask task = ApiSettings.sendRequest(appContext, url, null,
                new HttpTask.HttpCallback() {
                    @Override
                    public void onResult(boolean result, String response) {
                        if (result && response != null) {

                            try {
                                ApiValue info = ApiValue.ofRaw(response);
                                JSONObject json = info.asObject();
                                // optString sets "" for missing fields; if ofRaw or asObject
                                // throws, the fields stay unchanged and the callback gets false.
                                playerName = json.optString("name");
                                userEmail = json.optString("email");

                                callback.onResult(true, info);
                                return;
                            } catch (Exception e) {
                                Logger.error(TAG, "", e);
                            }
                        }
                        callback.onResult(false, null);
                    }
                });
        task.executeOnExecutor(executor, new Long[0]);
    }

    /**
     * 플레이어 등록을 삭제합니다.
     */
    public void unregister(final UnregisterCallback callback) {

        String url = String.format("%s/unregister/", baseUrl);

        String deviceId = readPref("SSAPI_DEVICE_ID", null);
        if (deviceId == null) {
            deviceId = DeviceIdProvider.getDeviceId(appContext);
            writePref("SSAPI_DEVICE_ID", deviceId);
        }

        RequestParams params = new RequestParams();
        // Sends the in-memory privateKey plus the stored or newly made device ID.
        params.add("private_key", privateKey);
        params.add("device_id", deviceId);

        HttpTask task = ApiSettings.sendRequest(appContext, url, params.build(),
                new HttpTask.HttpCallback() {
                    @Override
                    public void onResult(boolean result, String response) {
                        // Here only the transport result decides success, and the response body is
                        // not read. Writing null for each key clears the saved login in
                        // preferences, and the in-memory fields are cleared with it.
                        if (result) {
                            // The device ID and the social user ID keys are not cleared, so the
                            // device ID stays stable, while later register calls still reach the
                            // server because the keys are gone.
                            writePref("SSAPI_PUBLIC_KEY", null);
                            writePref("SSAPI_PRIVATE_KEY", null);
                            writePref("SSAPI_REALM", null);
                            writePref("SSAPI_PLAYER_INFO_NAME", null);
                            publicKey = null;
                            privateKey = null;
                            playerName = null;
                            callback.onResult(true);
                            return;
                        }
                        callback.onResult(false);
                    }
                });
        task.executeOnExecutor(executor, new Long[0]);
    }

    /**
     * Success means a transport success with a non-empty body, and that body is not parsed. The
     * tag is sent only when non-blank, and the caller's tag is passed back either way.
     */
    public void clearMeta(final String key, String tag, final ClearMetaCallback callback) {

        String url = String.format("%s/clear_meta/", baseUrl);

        RequestParams params = new RequestParams();
        params.add("private_key", privateKey);
        params.add("key", key);
        if (tag != null && tag.trim().length() > 0) {
            params.add("_tag", tag);
        }

        HttpTask task = ApiSettings.sendRequest(appContext, url, params.build(),
                new HttpTask.HttpCallback() {
                    @Override
                    public void onResult(boolean result, String response) {
                        if (result && !TextUtils.isEmpty(response)) {
                            callback.onResult(true, tag);
                            return;
                        }
                        callback.onResult(false, tag);
                    }
                });
        task.executeOnExecutor(executor, new Long[0]);
    }

    /**
     * Sends no realm or player key; the player is named only by userId, and userTxId is sent as
     * "client_id". Success needs a JSON reply whose "success" is true; any other outcome,
     * including a parse error, gives false.
     */
    public void requestKakaoPayment(String userId, String userTxId, String platform, String os
            , String priceAmount, String currencyIso, String countryIso, final BoolCallback callback) {

        String url = String.format("%s/connect/kakao/payment/", baseUrl);

        RequestParams params = new RequestParams();
        params.add("user_id", userId);
        params.add("client_id", userTxId);
        params.add("platform", platform);
        params.add("os", os);

        params.add("price", priceAmount);
        params.add("currency", currencyIso);
        params.add("country_iso", countryIso);

        HttpTask task = ApiSettings.sendRequest(appContext, url, params.build(),
                new HttpTask.HttpCallback() {
                    @Override
                    public void onResult(boolean result, String response) {
                        try {
                            if (result && response != null) {
                                JSONObject json = new JSONObject(response);
                                boolean success = json.optBoolean("success", false);
                                if (success) {
                                    callback.onResult(true);
                                    return;
                                }
                            }
                        } catch (Exception exc) {
                        }
                        callback.onResult(false);
                    }
                });
        task.executeOnExecutor(executor, new Long[0]);
    }

    /**
     * Looks up meta by social user ID rather than by the player's key. The callback gets the whole
     * JSON body as the value, not only the entry for key.
     */
    public void fetchFacebookMeta(String userId, String userTxId, String key, String tag, final MetaCallback callback) {

        String url = String.format("%s/connect/facebook/meta/", baseUrl);

        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("user_id", userId);
        params.add("client_id", userTxId);
        if (tag != null && tag.trim().length() > 0) {
            params.add("_tag", tag);
        }

        HttpTask task = ApiSettings.sendRequest(appContext, url, params.build(),
                new HttpTask.HttpCallback() {
                    @Override
                    public void onResult(boolean result, String response) {
                        if (result && response != null) {
                            try {
                                // Parsing here only extracts the tag, but a body that is not JSON
                                // still makes the call fail.
                                JSONObject json = new JSONObject(response);
                                String tag = json.optString("_tag", "");
                                callback.onResult(true, ApiValue.ofRaw(response), tag);
                                return;
                            } catch (Exception e) {
                                Logger.error(TAG, "", e);
                            }
                        }
                        callback.onResult(false, null, tag);
                    }
                });
        task.executeOnExecutor(executor, new Long[0]);
    }

    /**
     * Same request and reply handling as fetchFacebookMeta, sent to its own connect path.
     */
    public void fetchKakaoMeta(String userId, String userTxId, String key, String tag
            , final MetaCallback callback) {

        String url = String.format("%s/connect/kakao/meta/", baseUrl);

        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("user_id", userId);
        params.add("client_id", userTxId);
        if (tag != null && tag.trim().length() > 0) {
            params.add("_tag", tag);
        }

        HttpTask task = ApiSettings.sendRequest(appContext, url, params.build(),
                new HttpTask.HttpCallback() {
                    @Override
                    public void onResult(boolean result, String response) {
                        if (result && response != null) {
                            try {
                                JSONObject json = new JSONObject(response);
                                String tag = json.optString("_tag", "");
                                callback.onResult(true, ApiValue.ofRaw(response), tag);
                                return;
                            } catch (Exception e) {
                                Logger.error(TAG, "", e);
                            }
                        }
                        callback.onResult(false, null, tag);
                    }
                });
        task.executeOnExecutor(executor, new Long[0]);
    }

    /**
     * The stored-data path needs both stored keys and a non-empty lastSessionId. Because that
     * static is only set after a successful server registration in this process, the first
     * registerXiaomi call after each process start always goes to the server, even with stored
     * keys. Throws IllegalStateException when realm is empty.
     */
    synchronized public void registerXiaomi(String appId, String userUid, String sessionString, final RegisterCallback callback) {
        if (TextUtils.isEmpty(realm)) {
            throw new IllegalStateException("Realm is empty");
        }

        // 이미 등록되어 있는 경우 플레이어 저장소로 부터 데이터를 가져옵니다.
        String pubkey = readPref("SSAPI_PUBLIC_KEY", null);
        String privkey = readPref("SSAPI_PRIVATE_KEY", null);
        // lastSessionId is shared by all realms, so a success in one realm lets another realm with
        // stored keys skip the request.
        if (pubkey != null && privkey != null && !TextUtils.isEmpty(lastSessionId)) {
            publicKey = pubkey;
            privateKey = privkey;
            playerName = readPref("SSAPI_PLAYER_INFO_NAME", null);

            Logger.debug(TAG, "Already registered. Call listener with local data, user_id=" + playerName);
            callback.onResult(true, false);
            return;
        }

        String deviceId = readPref("SSAPI_DEVICE_ID", null);
        if (deviceId == null) {
            deviceId = DeviceIdProvider.getDeviceId(appContext);
            writePref("SSAPI_DEVICE_ID", deviceId);
        }

        Logger.debug(TAG, String.format("device id = %s", deviceId));

        String url = String.format("%s/connect/xiaomi/register/", baseUrl);

        RequestParams params = new RequestParams();
        params.add("realm", realm);
        params.add("user_uid", userUid);
        params.add("session_string", sessionString);
        params.add("app_id", appId);

        HttpTask task = ApiSettings.sendRequest(appContext, url, params.build(),
                new HttpTask.HttpCallback() {
                    @Override
                    public void onResult(boolean result, String response) {
                        if (result && response != null) {

                            JSONObject json = null;
                            boolean isNew = false;
                            try {
                                json = new JSONObject(response);
                                publicKey = json.getString("public_key");
                                privateKey = json.getString("private_key");
                                String replyRealm = json.optString("realm");
                                if (!realm.equals(replyRealm)) {
                                    Log.e(TAG, "Realm is different [" + realm + "] != [" + replyRealm + "]");
                                }
                                playerName = json.optString("name");
                                isNew = json.optBoolean("new");
                            } catch (JSONException e) {
                                json = null;
                                e.printStackTrace();
                            }

                            if (json != null) {

                                writePref("SSAPI_PUBLIC_KEY", publicKey);
                                writePref("SSAPI_PRIVATE_KEY", privateKey);
                                writePref("SSAPI_REALM", realm);
                                writePref("SSAPI_PLAYER_INFO_NAME", playerName);
                                // The user UID, app ID and session string are saved under their
                                // own keys, which clearStoredData and unregister leave in place.
                                writePref("SSAPI_XIAOMI_USERUID", userUid);
                                writePref("SSAPI_XIAOMI_APPID", appId);
                                writePref("SSAPI_XIAOMI_SESSIONID", sessionString);
                                // Set only here, after the keys are saved; this is what turns on
                                // the stored-data path for later calls in this process.
                                lastSessionId = sessionString;

                                callback.onResult(true, isNew);
                                return;
                            }
                        }
                        callback.onResult(false, false);
                    }
                });
        task.executeOnExecutor(executor, new Long[0]);
    }

}
