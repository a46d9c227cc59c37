/*
 * Holds the string ids for the login, logout, login-refresh and payment-success events as plain
 * constants.
 */
package com.selritia.virtualcharacter.vchar_common.event;

public class EventConstance {

    public static final String EVENT_ID_LOGIN_IN = "LoginEvent";

    public static final String EVENT_ID_LOGIN_OUT = "LogoutEvent";
/**
 *原生发起Event给RN刷新登录态
 */
    public static final String EVENT_LOGIN_REFRESH = "RefreshLoginEvent";
/**
 *原生发起Event给RN刷新支付成功
 */
    public static final String EVENT_ID_PAY_SUCCESS = "PaySuccessEvent";
}
