// Stand-in for the maker's UI kit (not served): whether a view-model fetch worked.
package com.netease.yunxin.kit.common.ui.viewmodel;

public enum LoadStatus {
    Success,
    Error
}
