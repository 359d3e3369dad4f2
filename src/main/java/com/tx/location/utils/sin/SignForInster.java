package com.tx.location.utils.sin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class SignForInster {

    /**
     * The map as a form body "k=v&k=v", keys and values URL-encoded in UTF-8, in the map's own
     * iteration order (the callers pass sorted TreeMaps). Values are written as String.valueOf
     * gives them, since some callers hold them in a Map<String, Object>.
     */
    public static String maptobody(Map<String, ?> map) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                if (body.length() > 0) {
                    body.append("&");
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                body.append("=");
                body.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return body.toString();
    }
}
