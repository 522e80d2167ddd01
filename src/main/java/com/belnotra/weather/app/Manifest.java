/*
 * Permission name constants: a custom message permission for the app package and one platform
 * permission.
 */
package com.belnotra.weather.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.belnotra.weather.wkmg.permission.C2D_MESSAGE";
    public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
  }
}
