/*
 * Lets a handler claim a route URL and its JSON parameters; true means handled.
 */
package com.selritia.virtualcharacter.vchar_common.base;

import androidx.activity.ComponentActivity;

import org.json.JSONObject;

public interface IRouteInterceptor {

    boolean intercept(ComponentActivity activity, String url, JSONObject params);
}
