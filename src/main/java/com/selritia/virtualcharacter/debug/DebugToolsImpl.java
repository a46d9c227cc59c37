/*
 * Implements DebugTools with an init that does nothing with the Application.
 */
package com.selritia.virtualcharacter.debug;

import android.app.Application;

public class DebugToolsImpl implements DebugTools {
    @Override
    public void init(Application application) {
    }
}
