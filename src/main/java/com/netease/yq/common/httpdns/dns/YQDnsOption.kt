/*
 * Serves as OkHttp's resolver and tries three sources in turn. It first uses this session's cached
 * HttpDNS IPs, asking HttpDNS directly on a miss for whitelisted hosts. Next it uses persisted IPs
 * from an earlier session followed by system DNS results. Last it uses system DNS alone. Whichever
 * source answers, a whitelisted host also gets one background HttpDNS refresh per resolver
 * instance, tracked in dnsRequested, and its callbacks write into YQDnsCache.
 */
package com.netease.yq.common.httpdns.dns

import android.os.SystemClock
import com.netease.httpdns.HttpDnsService
import com.netease.httpdns.downgrade.DowngradeManager
import com.netease.httpdns.listener.SingleHttpDnsListener
import com.netease.yq.common.httpdns.SdkLog
import okhttp3.Dns
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap

class YQDnsOption : Dns {
    /**
     * Marks hosts whose refresh has been requested. It is concurrent because OkHttp may call
     * lookup from several threads.
     */
    private var dnsRequested: MutableMap<String, Boolean> = ConcurrentHashMap()

    companion object {
        const val TAG = "DnsOption"
    }

    /**
     * Uses exact, case-sensitive string equality against YQDnsConfig.domains.
     */
    private fun checkHostWhitelist(hostName: String): Boolean {
        for (host in YQDnsConfig.domains) {
            if (host == hostName) return  true
        }
        return false
    }

    // Order: cached httpdns ips, then persisted ips plus system DNS, then system DNS alone
    override fun lookup(hostname: String): List<InetAddress> {
        SdkLog.d(TAG, "lookup host: $hostname")
        val start = SystemClock.uptimeMillis()
        // A null result and an empty list both count as a miss.
        var ips = YQDnsCache.getIps(hostname)
        if ((ips == null || ips.isEmpty())) {
            // Hosts that are not whitelisted skip HttpDNS completely and go on to the persisted or
            // system paths.
            if (checkHostWhitelist(hostname)) {
                ips =
                    HttpDnsService.getInstance().getIpListByAsync(hostname, object : SingleHttpDnsListener {
                        override fun onIpParsed(ip: String) {
                            SdkLog.d(TAG, "lookup onIpParsed_1 ip:$ip, host:${hostname}")
                            val array: MutableList<String> = ArrayList()
                            array.add(ip)
                            YQDnsCache.setIps(hostname, array)
                        }

                        override fun onIpsParsed(ipList: MutableList<String>) {
                            SdkLog.d(TAG, "lookup onIpParsed_2 list:$ipList, host:${hostname}")
                            YQDnsCache.setIps(hostname, ipList)
                        }
                    })
                // Marking here means the requestHttpDnsIfNeed call further down does not send a
                // second request for this host.
                markDnsRequestedIfNeed(hostname)
                SdkLog.d(TAG, "httpdns result:" + (ips?.size ?: 0) + ", host:${hostname}")
                // Stores the returned list right away. The callbacks may overwrite it later with
                // fresher results.
                YQDnsCache.setIps(hostname, ips!!)
            }
        }

        // Each entry is parsed with InetAddress.getByName, so the cached strings are expected to
        // be IP literals.
        if (null != ips && ips.isNotEmpty()) {
            val result: MutableList<InetAddress> = mutableListOf()
            for (ip in ips) {
                val inetAddress = InetAddress.getByName(ip)
                result.add(inetAddress)
            }
            SdkLog.d(TAG, "return httpdns ip: ${ips[0]}, host:${hostname}")
            // Whitelisted hosts still get one refresh even when they are served from the cache.
            requestHttpDnsIfNeed(hostname)
            return result
        }

        val localIps = YQDnsCache.getLocalIps(hostname)
        if (localIps != null && localIps.isNotEmpty()) {
            val result: MutableList<InetAddress> = mutableListOf()
            for (localIp in localIps) {
                val inetAddress = InetAddress.getByName(localIp)
                result.add(inetAddress)
            }
            SdkLog.d(TAG, "return local ip: ${localIps[0]}, host:${hostname}")
            // System DNS results are appended after the persisted IPs, so OkHttp tries the
            // persisted addresses first.
            result.addAll(Dns.SYSTEM.lookup(hostname))
            requestHttpDnsIfNeed(hostname)
            return result
        }

        val result = Dns.SYSTEM.lookup(hostname)
        if (result.isNotEmpty()) {
            SdkLog.d(TAG, "return local dns ip:${result[0]}, host:${hostname}" + " cost:" + ((SystemClock.uptimeMillis() - start)))
        }

        requestHttpDnsIfNeed(hostname)
        return result
    }

    private fun requestHttpDnsIfNeed(hostname: String) {
        if (!checkHostWhitelist(hostname)) return
        // A host is skipped after its first recorded request. Hosts that were never marked are
        // asked again on every lookup.
        if (!dnsRequested.containsKey(hostname)) {
            HttpDnsService.getInstance().getIpListByAsync(hostname, object : SingleHttpDnsListener {
                override fun onIpParsed(ip: String) {
                    SdkLog.d(TAG, "requestHttpDnsIfNeed onIpParsed_1 ip:$ip, host:${hostname}")
                    val array : MutableList<String> = ArrayList()
                    array.add(ip)
                    YQDnsCache.setIps(hostname, array)
                }

                override fun onIpsParsed(ipList: MutableList<String>) {
                    SdkLog.d(TAG, "requestHttpDnsIfNeed onIpParsed_2 list:$ipList, host:${hostname}")
                    YQDnsCache.setIps(hostname, ipList)
                }
            })
            markDnsRequestedIfNeed(hostname)
        }
    }

    private fun markDnsRequestedIfNeed(hostname: String) {
        SdkLog.d(TAG, "dns requested, freezing:" + DowngradeManager.getInstance().isDomainRequestFreeze())
        // While DowngradeManager reports a freeze, the host is not recorded. Each later lookup of
        // it will then request HttpDNS again.
        if (DowngradeManager.getInstance().isDomainRequestFreeze()) return
        dnsRequested[hostname] = true
    }

}
