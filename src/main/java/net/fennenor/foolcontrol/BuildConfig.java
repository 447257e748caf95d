package net.fennenor.foolcontrol;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.fennenor.foolcontrol";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "foolcontrol";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.50";
  public static final boolean DXL = false;
  public static final String lang = "en";
}
