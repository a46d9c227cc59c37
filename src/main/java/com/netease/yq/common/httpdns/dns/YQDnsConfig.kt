package com.netease.yq.common.httpdns.dns

/**
 * Hosts are matched by exact equality, with no wildcard or subdomain matching.
 */
object YQDnsConfig {
    // 接入时请在 YQDnsConfig 配置需要接入 ip直连的域名白名单。
    var domains: List<String> = ArrayList()
}
