package com.selritia.virtualcharacter.vchar_common.network.bean;

/**
 * The newcomer guide card (api/user/guide/card), handed to the RN guide dialog as JSON. No code
 * reads its fields yet.
 */
public class UserGuideCard {
}
