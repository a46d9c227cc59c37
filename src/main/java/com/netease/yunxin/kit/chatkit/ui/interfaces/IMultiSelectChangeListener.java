/*
 * Single callback, given a boolean flag whenever multi-selection is switched on or off.
 */
package com.netease.yunxin.kit.chatkit.ui.interfaces;

public interface IMultiSelectChangeListener {

  void OnMultiChanged(boolean enable);
}
