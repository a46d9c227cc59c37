/*
 * Holds numeric result codes, such as NeedPay, as static fields.
 */
package com.selritia.virtualcharacter.vchar_common.network;

/**
 * http结果码
 */
public class NetworkCodeType {
    public static int NeedPay = 607;
}
