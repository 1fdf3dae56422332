/*
 * Declares an empty public class with no fields or methods.
 */
package com.galnovex.activity;

public class Test {
}
