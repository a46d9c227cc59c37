/*
 * Medium-size widget provider whose overrides supply the default layout resource, an empty app id
 * and the name of the JSON file for this widget.
 */
package com.selritia.virtualcharacter.little_widget;

import com.selritia.virtualcharacter.R;

import org.belnofen.widget.provider.WidgetMediumProvider;

/**
 * 中等尺寸的小组件 provider，需要在 Manifest 中注册
 */
public class WidgetProvider4028286094 extends WidgetMediumProvider {

    @Override
    public int getDefaultLayout() {
        return R.layout.widget_snapshot_4028286094;
    };

    @Override
    public String getAppId() {
        return "";
    }

    @Override
    public String getFigmaFilePath() {
        return "4028286094.json";
    }
}
