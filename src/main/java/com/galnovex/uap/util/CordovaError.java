/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.galnovex.uap.util;

public class CordovaError {
}
