package com.netease.cloudmusic.core.reactnative

/**
 * 外部通过实现该接口，来决定 rn 模块的路由地址
 */
interface RNRouter {

    /**
     * Nullable: an implementation may have no path for a component name.
     */
    fun getPath(componentName: String): String?
}
