/*
 * Holds two build-time string constants: a module version tag and a module name.
 */
package com.selritia.virtualcharacter.constance;

public class BuildConstance {

    public static final String RN_MODULE_VERSION = "1753431489516";

    public static final String RN_MODULE_NAME = "lofter-virtual-character-app";

}
