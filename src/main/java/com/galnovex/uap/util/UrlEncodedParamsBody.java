/*
 * Converts a map into the KeyValue list the xUtils form body takes, one pair per entry in the
 * map's iteration order, so a HashMap gives no fixed field order.
 */
package com.galnovex.uap.util;

import org.xutils.common.util.KeyValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Form-encoded body built from a map. */
public class UrlEncodedParamsBody extends org.xutils.http.body.UrlEncodedParamsBody {
    public UrlEncodedParamsBody(Map<String, String> params, String charset) throws IOException {
        super(toList(params), charset);
    }

    private static List<KeyValue> toList(Map<String, String> params) {
        List<KeyValue> list = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            list.add(new KeyValue(e.getKey(), e.getValue()));
        }
        return list;
    }
}
