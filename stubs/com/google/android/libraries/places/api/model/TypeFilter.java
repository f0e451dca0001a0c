/* Stand-in for the Places SDK's type filter (see Places): the kinds of place the list holds. */
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ADDRESS, CITIES, ESTABLISHMENT, GEOCODE, REGIONS
}
