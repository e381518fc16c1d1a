/*
 * Fixed compile-time flags describing the library build.
 */
package sdk.config;

public final class SdkConfig {

    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.gprinter.sdklib";
    public static final String BUILD_TYPE = "release";
}
