/*
 * Holds optional settings for a virtual container: params, position, report policy and an
 * exposure-end flag, each null when not set. Instances are made only through Builder, whose
 * setters return the builder for chaining and whose build passes the values set so far.
 */
package com.netease.cloudmusic.datareport.policy

import java.util.HashMap

/**
 * 用以配置虚拟容器的参数信息
 */
class VirtualParentConfig private constructor(val params: Map<String, Any>?, val position: Int?, val reportPolicy: ReportPolicy?, val exposureEndEnable: Boolean?) {

    class Builder {

        fun setParams(params: Map<String, Any>) = apply {
            // Copies the map, so later changes to the caller's map do not reach the built config.
            this.params = HashMap<String, Any>(params)
        }

        fun setPosition(position: Int) = apply {
            this.position = position
        }

        fun setReportPolicy(reportPolicy: ReportPolicy) = apply {
            this.reportPolicy = reportPolicy
        }

        fun setExposureEndEnable(exposureEndEnable: Boolean) = apply{
            this.exposureEndEnable = exposureEndEnable
        }

        fun build() = VirtualParentConfig(params, position, reportPolicy, exposureEndEnable)

        private var params: Map<String, Any>? = null

        private var position: Int? = null

        private var reportPolicy: ReportPolicy? = null

        private var exposureEndEnable: Boolean? = null
    }
}
