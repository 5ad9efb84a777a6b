package kr.co.sysavan.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A value as the API sends it: the raw text, read as JSON on demand.
 */
public class ApiValue {
    private final String raw;

    private ApiValue(String raw) {
        this.raw = raw;
    }

    public static ApiValue ofRaw(String raw) {
        return new ApiValue(raw);
    }

    public String getRaw() {
        return raw;
    }

    /**
     * Parses raw again on every call and throws JSONException when raw is not a JSON object.
     */
    public JSONObject asObject() throws JSONException {
        return new JSONObject(raw);
    }
}
