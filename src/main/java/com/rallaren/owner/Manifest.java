/*
 * Holds the app's custom JPush message permission name as a string constant.
 */
package com.rallaren.owner;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.rallaren.owner.permission.JPUSH_MESSAGE";
  }
}
