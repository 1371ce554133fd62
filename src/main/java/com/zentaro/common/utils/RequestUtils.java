/*
 * Builds a query or form string from a map of parameters, optionally URL-encoded.
 */
package com.zentaro.common.utils;

import com.google.common.escape.Escaper;
import com.google.common.escape.Escapers;
import com.google.common.net.UrlEscapers;

import java.util.Map;

public class RequestUtils {

    /**
     * Joins the pairs as k1=v1&amp;k2=v2, URL-encoding keys and values (UTF-8) when encode is true.
     */
    public static String paramsToStr(Map<String, Object> params, boolean encode) {
        // The null escaper returns its input unchanged, so with encode false any & or = inside a
        // key or value is copied raw.
        Escaper escaper = encode ? UrlEscapers.urlFormParameterEscaper() : Escapers.nullEscaper();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // The separator goes before every pair but the first, in map iteration order; values
            // pass through String.valueOf, so null becomes the text null. Example: {a=1, b_c=x y}
            // encoded gives a=1&b_c=x+y.
            sb.append(sb.length() > 0 ? "&" : "").append(escaper.escape(entry.getKey())).append('=')
                    .append(escaper.escape(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }
}
