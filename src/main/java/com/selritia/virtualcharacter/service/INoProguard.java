package com.selritia.virtualcharacter.service;

/**
 * 混淆白名单
 * <p>
 */
public interface INoProguard {
}
