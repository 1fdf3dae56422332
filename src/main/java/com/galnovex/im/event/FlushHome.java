/*
 * Empty marker class; only its type carries meaning, not data.
 */
package com.galnovex.im.event;

public class FlushHome {
}
