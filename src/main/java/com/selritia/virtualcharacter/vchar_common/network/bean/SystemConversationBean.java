package com.selritia.virtualcharacter.vchar_common.network.bean;

/**
 * One system conversation banner (api/im/getImBannerConfig). No code reads its fields yet.
 */
public class SystemConversationBean {
}
