/*
 * Holds the two string identifiers for the general and teenager modes.
 */
package com.selritia.virtualcharacter.vchar_common.constance;

public class CommonConstance {
    public static final String GENERAL_MODEL = "generalModel"; //普通模式
    public static final String TEENAGER_MODEL = "teenagerModel"; // 青少年模式
}
