package com.selritia.virtualcharacter.vchar_common.network.bean;

/**
 * Details of a gift (api/user/gift/detail). No code reads its fields yet.
 */
public class GiftInfo {
}
