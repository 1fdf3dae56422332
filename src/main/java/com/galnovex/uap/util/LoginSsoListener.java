/*
 * Three-way result callback: success carries a JSONObject, while fail and error carry nothing.
 */
package com.galnovex.uap.util;

import org.json.JSONObject;

/**
 * 回调
 *
 */
public interface LoginSsoListener {
    void success(JSONObject jsonObject);
    void fail();
    void error();
}
