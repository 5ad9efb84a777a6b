// Stand-in for the com.http.request form-parameter builder: add pairs, build a url-encoded body; pairs whose value is null are left out.
package com.http.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {
    private final StringBuilder body = new StringBuilder();

    public void add(String key, String value) {
        if (value == null) {
            return;
        }
        try {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String build() {
        return body.toString();
    }
}
