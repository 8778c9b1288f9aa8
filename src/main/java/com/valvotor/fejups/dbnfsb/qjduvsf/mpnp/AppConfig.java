/*
 * Compile-time constants describing the build: package name, debug flag, flavor, build type and
 * version code and name.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp;

public final class AppConfig {

    public static final String PACKAGE_NAME = "com.example.app";

    public static final boolean DEBUG = false;

    public static final String FLAVOR = "";

    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 10001;

    public static final String VERSION_NAME = "1.0.1";

}
