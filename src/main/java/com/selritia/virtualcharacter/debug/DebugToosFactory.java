/*
 * Lazily creates a DebugToolsImpl on the first get call, and later calls reuse that cached
 * instance.
 */
package com.selritia.virtualcharacter.debug;

public class DebugToosFactory {
    private static DebugTools instance;

    public static DebugTools get() {

        if (instance == null) {
            instance = new DebugToolsImpl();
        }
        return instance;
    }
}
