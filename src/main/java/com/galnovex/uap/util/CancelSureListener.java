/*
 * Single-method callback; implementers put their action in sure.
 */
package com.galnovex.uap.util;

public interface CancelSureListener {
    void sure();
}
