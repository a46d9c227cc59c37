package com.netease.eventstatis;

/**
 * Kind of the logged-in user, sent as the UserType and UserTypeDesc profile properties.
 */
public enum UserType {
    UNKONWN(0, "unknown");

    private final int typeValue;
    private final String userTypeDesc;

    UserType(int typeValue, String userTypeDesc) {
        this.typeValue = typeValue;
        this.userTypeDesc = userTypeDesc;
    }

    public int getTypeValue() {
        return typeValue;
    }

    public String getUserTypeDesc() {
        return userTypeDesc;
    }
}
