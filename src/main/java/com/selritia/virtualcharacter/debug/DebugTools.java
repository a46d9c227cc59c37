/*
 * Declares a single init hook that receives the running Application.
 */
package com.selritia.virtualcharacter.debug;

import android.app.Application;

public interface DebugTools {

    void init(Application application);

}
