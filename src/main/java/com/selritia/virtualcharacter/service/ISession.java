/*
 * Declares a session contract holding the current user id, as a deprecated long or as a string,
 * plus arbitrary keyed values.
 */
package com.selritia.virtualcharacter.service;

public interface ISession extends INoProguard {
    String NO_PROFILE_ID = "0";
    int NO_USERID = 0;

    void clear();

    @Deprecated
    void putUserId(long userId);

    @Deprecated
    long getUserId();

    boolean noUserId();

    void putStrUserId(String userId);

    String getStrUserId();

    void put(String key, Object value);

    Object get(String key);

    void remove(String key);
}
