package com.qualemex.wuzetian.qihoo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
