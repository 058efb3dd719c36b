package com.rallaren.owner;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
