/*
 * Keeps resolved IPs per hostname in two maps. The first, ips, is the live map that setIps fills
 * from HttpDNS callbacks and lookups. setIps also writes that whole map as JSON to
 * SharedPreferences. The second, localIps, is the snapshot read back from that JSON by
 * loadLocalIps, so it holds what earlier writes persisted. Reads and writes of ips are
 * synchronized on the object.
 */
package com.netease.yq.common.httpdns.dns

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.netease.yq.common.httpdns.SdkLog
import com.netease.yq.common.httpdns.util.JsonHelper
import org.json.JSONArray

object YQDnsCache {
    private const val TAG = "DnsCache"

    var sp: SharedPreferences? = null
    /**
     * Holds this session's results. YQDnsOption checks it first.
     */
    private var ips : MutableMap<String, List<String>> = HashMap<String, List<String>>()

    /**
     * Filled only by loadLocalIps. Writes made later by setIps do not reach it until loadLocalIps
     * runs again.
     */
    private var localIps: Map<String, List<String>> = HashMap<String, List<String>>()

    private const val SP_IPS_KEY = "yq_httpdns_ips"

    fun initialize(context: Context) {
        sp = context.getSharedPreferences("YQHttpDNS", Context.MODE_PRIVATE)
    }

    @Synchronized
    fun setIps(hostname: String, ips: List<String>) {
        // An empty hostname or list is ignored, so an existing entry is never cleared this way.
        if (TextUtils.isEmpty(hostname) || ips.isEmpty()) return
        this.ips[hostname] = ips
        try {
            val jsonArray = JSONArray()
            for (i in ips.indices) {
                jsonArray.put(i, ips[i])
            }
            // The whole map is serialized, not just this host. The stored JSON therefore replaces
            // all earlier hosts' entries with the current in-memory set.
            val json = JsonHelper.toJSONString(this.ips)
            SdkLog.d(TAG, "setIps: $json, host:${hostname}")
            saveIpsPersistent(json)
        } catch (e: Exception) {
            SdkLog.e(TAG, "setIps err:$e")
        }
    }

    fun loadLocalIps() {
        val json = readIpsPersistent()
        SdkLog.d(TAG, "loadLocalIps: $json")
        // If nothing is stored, or sp is not initialized, localIps keeps its previous value. It is
        // empty on first load.
        if (!json.isNullOrEmpty()) {
            val mapType = object : TypeToken<Map<String, List<String>>>() {}.type
            val map = JsonHelper.fromJson<Map<String, List<String>>>(json, mapType)
            localIps = map ?: HashMap()
        }
    }

    @Synchronized
    fun getIps(hostname: String): List<String>? {
        val array : MutableList<String> = ArrayList()
        // An empty hostname gives an empty list. An unknown host gives null, and callers treat
        // both cases as a miss.
        return if (TextUtils.isEmpty(hostname)) array else ips[hostname]
    }

    @Synchronized
    fun getLocalIps(hostname: String?): List<String>? {
        val array : MutableList<String> = ArrayList()
        return if (TextUtils.isEmpty(hostname)) array else localIps[hostname]
    }

    private fun saveIpsPersistent(json: String?) {
        try {
            val editor: SharedPreferences = sp ?: return
            if (json == null) return
            editor.edit().putString(SP_IPS_KEY, json).apply()
        } catch (e: Exception) {
            SdkLog.e(TAG, "saveIpsPersistent json:$json")
        }
    }

    private fun readIpsPersistent(): String? {
        return try {
            sp?.getString(SP_IPS_KEY, "")
        } catch (e: java.lang.Exception) {
            SdkLog.e(TAG, "readIpsPersistent e:$e")
            null
        }
    }
}
