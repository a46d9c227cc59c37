/*
 * Factory that builds the instance of a requested interface when ServiceFacade first asks for it.
 */
package com.selritia.virtualcharacter.service;

/**
 * simple factory
 */
public interface ServiceProvider<T> extends INoProguard {
    T provide(Class<T> clazz);
}
