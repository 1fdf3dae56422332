/*
 * Empty marker class; it holds no fields, so only its type matters.
 */
package com.galnovex.im.event;

public class GoHomeEvent {
}
