package cn.altarex.igsm;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.altarex.igsm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sinognss";
  public static final int VERSION_CODE = 171;
  public static final String VERSION_NAME = "1.2.50.161221";
}
