/*
 * Declares an empty public class with no fields or methods.
 */
package com.google.zxing.client.android.encode;

public class EncodeClass {
}
