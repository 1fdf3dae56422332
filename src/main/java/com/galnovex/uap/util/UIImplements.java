/*
 * Callback interface with one method, deal, taking and returning nothing.
 */
package com.galnovex.uap.util;

public interface UIImplements {
    void deal();
}
