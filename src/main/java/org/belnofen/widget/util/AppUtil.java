package org.belnofen.widget.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import org.belnofen.widget.api.WidgetApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppUtil {

    /**
     * Ids of the widgets configured with appId, in ascending order, whether or not they are still
     * on the home screen.
     */
    public static List<Integer> getAppWidgetIds(Context context, String appId) {
        List<Integer> ids = WidgetApi.getConfiguredAppWidgetIds(context);
        Collections.sort(ids);
        List<Integer> result = new ArrayList<>();
        for (int id : ids) {
            JSONObject config = WidgetApi.getAppWidgetConfig(context, id);
            if (appId != null && appId.equals(config.getString("appId"))) {
                result.add(id);
            }
        }
        return result;
    }
}
