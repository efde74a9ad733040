package expo.modules.appmetrics;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "expo.modules.appmetrics";

  public static final String BUILD_TYPE = "release";

  public static final String EXPO_APP_METRICS_VERSION = "56.0.23";

  public static final String EXPO_SDK_VERSION = "56.0.17";

  public static final String REACT_NATIVE_VERSION = "0.85.3";

  public static final String EXPO_EAS_BUILD_ID = null;
}
