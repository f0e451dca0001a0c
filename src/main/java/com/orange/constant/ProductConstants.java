/*
 * Holds the brand string that WSEngine fills into the usage-report request path.
 */
package com.orange.constant;

public class ProductConstants {

    public static final String BRAND = "orange";

}
