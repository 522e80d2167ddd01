// Stand-in for Google Places: the kinds of place an autocomplete query asks for.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {ADDRESS, CITIES, ESTABLISHMENT, GEOCODE, REGIONS}
