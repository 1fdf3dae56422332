/*
 * Empty marker class with no fields; only its type carries meaning.
 */
package com.galnovex.im.event;

public class ShowHeadFootEvent {
}
