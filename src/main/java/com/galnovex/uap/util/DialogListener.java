/*
 * Single-method callback; the caller's action goes in sure.
 */
package com.galnovex.uap.util;

public interface DialogListener {
    void sure();
}
