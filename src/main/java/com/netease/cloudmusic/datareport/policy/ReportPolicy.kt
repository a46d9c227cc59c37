package com.netease.cloudmusic.datareport.policy

/**
 * Report policy of a virtual parent node (see VirtualParentConfig).
 */
enum class ReportPolicy
