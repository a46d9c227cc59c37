/*
 * Holds the optional upload interceptor and log processor for the statistic stub. The builder
 * collects them, and build copies both into read-only fields; either one may stay null.
 */
package com.netease.cloudmusic.android.corona.statistic

class MonitorStatisticConfiguration(builder: Builder) {
    val interceptor: UploadInterceptor? = builder.uploadInterceptor
    val processor: StatisticProcessor? = builder.processor

    class Builder {
        var uploadInterceptor: UploadInterceptor? = null
        var processor: StatisticProcessor? = null

        fun processor(processor: StatisticProcessor) = apply { this.processor = processor }

        fun uploadInterceptor(uploadInterceptor: UploadInterceptor?) = apply {
            this.uploadInterceptor = uploadInterceptor
        }

        fun build() = MonitorStatisticConfiguration(this)
    }
}
