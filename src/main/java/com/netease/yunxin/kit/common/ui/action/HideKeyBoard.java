/*
 * Empty class with no fields or methods of its own.
 */
package com.netease.yunxin.kit.common.ui.action;

public class HideKeyBoard {}
