/*
 * Gathers shared map key strings as compile-time constants, so readers and writers spell each key
 * identically.
 */
package com.netease.cloudmusic.lcp

object MapKey {
    const val TOTAL = "total"
    const val SIZE = "stage_size"
    const val STAGE = "stage"
    const val DATA_ABTEST = "abTestData"
    const val DATA_SOURCE = "coldBootDataSource"
    const val DATA_TYPE = "coldBootDataType"
    const val DATA_BODY = "coldBootData"
}
