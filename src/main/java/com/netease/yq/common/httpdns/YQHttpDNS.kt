/*
 * Connects the IP cache, HttpDnsService and OkHttp. initialize must run first, because the cache
 * reads persisted IPs only once its preferences store is open. configDomains replaces the
 * whitelist and schedules a delayed prefetch. wrap installs the whitelist-aware resolver.
 */
package com.netease.yq.common.httpdns

import android.content.Context
import com.netease.httpdns.HttpDnsService
import com.netease.httpdns.configuration.DnsOptions
import com.netease.httpdns.log.DNSLog
import com.netease.yq.common.httpdns.dns.YQDnsCache
import com.netease.yq.common.httpdns.dns.YQDnsConfig
import com.netease.yq.common.httpdns.dns.YQDnsManager
import com.netease.yq.common.httpdns.dns.YQDnsOption
import okhttp3.OkHttpClient

object YQHttpDNS {
    @JvmStatic
    fun initialize(context : Context, productKey: String, debug: Boolean) {
        // This must come before loadLocalIps, because sp is null until it runs and the read would
        // then find nothing.
        YQDnsCache.initialize(context)
        YQDnsCache.loadLocalIps()
        DNSLog.setDEBUG(debug)
        val dnsOption = DnsOptions.Builder()
            .setProductKey(productKey)
            .setUseHttp(true)
            .build()
        HttpDnsService.getInstance().init(context, dnsOption)
    }

    @JvmStatic
    fun configDomains(domains: List<String>) {
        YQDnsConfig.domains = domains
        YQDnsManager.prepare()
    }

    @JvmStatic
    fun wrap(clientBuilder: OkHttpClient.Builder) {
        // Each call creates a new YQDnsOption, so the record of hosts already refreshed is kept
        // per builder.
        clientBuilder.dns(YQDnsOption())
    }

}
