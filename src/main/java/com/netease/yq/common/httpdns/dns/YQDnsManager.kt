/*
 * Warms the IP cache for every whitelisted domain shortly after it is called. Each domain's
 * HttpDNS result arrives through a callback and goes into YQDnsCache, where later lookups find it.
 */
package com.netease.yq.common.httpdns.dns

import android.os.Handler
import android.os.Looper
import com.netease.httpdns.HttpDnsService
import com.netease.httpdns.listener.SingleHttpDnsListener
import com.netease.yq.common.httpdns.SdkLog

object YQDnsManager {
    const val TAG = "YQDnsManager"

    // Prefetches the whitelisted domains after a short delay
    fun prepare() {
        // The task runs on the main looper 5000 ms later and reads YQDnsConfig.domains at that
        // time. A whitelist changed within the delay is the one that gets prefetched.
        Handler(Looper.getMainLooper()).postDelayed({
            SdkLog.d(TAG, "prepare --begin domains:${YQDnsConfig.domains}")
            for (host in YQDnsConfig.domains) {
                HttpDnsService
                    .getInstance()
                    .getIpListByAsync(
                        host,
                        object : SingleHttpDnsListener {
                            override fun onIpParsed(ip: String) {
                                SdkLog.d(TAG, "prepare onIpParsed_1 ip:$ip, host:${host}")
                                val array : MutableList<String> = ArrayList()
                                array.add(ip)
                                // A single parsed IP is wrapped in a one-item list, because the
                                // cache stores lists per host.
                                YQDnsCache.setIps(host, array)
                            }

                            override fun onIpsParsed(ips: List<String>) {
                                SdkLog.d(TAG, "prepare onIpParsed_2 list:$ips, host:${host}")
                                YQDnsCache.setIps(host, ips)
                            }
                        },
                    )
            }
        }, 5000)
    }
}
