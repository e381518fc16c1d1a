package uni.UNIB80C3DC;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uni.UNIB80C3DC";
  public static final String BUILD_TYPE = "release";
  public static final String UTSVersion = "42383043334443";
  public static final String OAK = "YOUR_OAK";
  public static final int VERSION_CODE = 433;
  public static final String VERSION_NAME = "2.2.33";
}
