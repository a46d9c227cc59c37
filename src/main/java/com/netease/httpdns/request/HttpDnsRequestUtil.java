/*
 * Builds the HTTPS URLs and headers for two HTTPDNS calls and runs them. One call fetches the
 * server list from the default server; the other resolves a batch of domains through a server
 * chosen by ServerCacheManager. A domain request is tried against at most two servers. Each server
 * chosen is recorded in the DomainRequestTask, and that list is passed back when the next server
 * is chosen. If both attempts return nothing, triggerDowngrade reports the failure to
 * FreezeManager.
 */
package com.netease.httpdns.request;

import android.text.TextUtils;

import com.netease.httpdns.HttpDnsService;
import com.netease.httpdns.cache.ServerCacheManager;
import com.netease.httpdns.http.FreezeManager;
import com.netease.httpdns.http.HttpUtil;
import com.netease.httpdns.http.RequestManager;
import com.netease.httpdns.listener.RequestStatusListener;
import com.netease.httpdns.module.IpStackType;
import com.netease.httpdns.module.NAHttpEntity;
import com.netease.httpdns.util.S;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求执行工具类
 */
public class HttpDnsRequestUtil {
    private static final String TAG = "[HttpDnsRequestUtil]";

    private static final String D_DOMAIN = "/httpdns/v2/d?domain=";
    private static final String HTTPS = "https://";
    private static final String SCOPE = "&scope=";

    private static final String V = "/httpdns/v2/s";
    private static final String SESSION_ERROR = "getSessionError";

    private static final String HTTP = "http://";

    private static final String VERSION = "?v=";
    /**
     * Sent as the X-SDK-VERSION header on every request.
     */
    private static final String SDK_VERSION = "1.4.1.1";
    private static final String FREE = "&free=on";

    private static final String ACCEPT_ENCODING = "Accept-Encoding";
    private static final String GZIP = "gzip";
    private static final String X_SDK_VERSION = "X-SDK-VERSION";
    private static final String X_OS_TYPE = "X-OS-TYPE";
    private static final String X_SESSION_ID = "X-SESSION-ID";
    private static final String X_OS_TYPE_VALUE = "android";

    /**
     * 返回值有可能为null
     */
    public static NAHttpEntity executeServerRequest(boolean ipv6Request, RequestStatusListener listener) {
        // Null when ServerCacheManager has no default server for this IP stack; no request is made
        // in that case.
        String url = getDnsServerListUrl(ipv6Request);

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        NAHttpEntity httpEntity = HttpUtil.httpRequestWithGet(url, getGenericDnsRequestHeader(), listener);

        return httpEntity;
    }

    public static NAHttpEntity executeDomainRequest(DomainRequestTask domainRequestTask) {
        if (domainRequestTask == null) {
            if (S.LOG.showLog()) {
                S.LOG.i(TAG + "getDomainResult, domainRequestTask is null !");
            }
            return null;
        }

        // Building the address also records the chosen server in the task, so the retry below
        // passes a longer used-server list.
        String url = getDomainRequestServerAddress(domainRequestTask);
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        NAHttpEntity httpEntity = RequestManager.getInstance().executeRequest(url, getDNSResolveRequestHeader(), domainRequestTask.getListener());
        if (httpEntity == null) {
            // Rebuilds the URL rather than reusing it, so the retry goes through a second server
            // selection with the first server already marked as used.
            url = getDomainRequestServerAddress(domainRequestTask);
            httpEntity = RequestManager.getInstance().executeRequest(url, getDNSResolveRequestHeader(), domainRequestTask.getListener());
        }

        // 两次请求都没有返回结果时，进行降级处理
        if (httpEntity == null) {
            // Reached only when both attempts returned null.
            triggerDowngrade();
        }

        return httpEntity;
    }

    /**
     * 双栈网络且IPv6优先、尚未降级时，先触发IPv6的冻结判断；之后总是触发DNS解析异常的冻结判断。
     */
    private static void triggerDowngrade() {
        // One timestamp is shared by both judgeFreeze calls, so the two checks see the same
        // moment.
        final long nowTimeMillis = System.currentTimeMillis();
        IpStackType ipStackType = ServerCacheManager.getInstance().getCurrentIpStackType();
        if (ipStackType == IpStackType.NETWORK_IPV4_AND_IPV6) {
            // 双栈网络
            if (ServerCacheManager.getInstance().isIpv6Prefer() && !FreezeManager.getInstance().isDowngrade()) {
                // 如果v6优先
                FreezeManager.getInstance().judgeFreeze(nowTimeMillis, 100);
            }
        }
        FreezeManager.getInstance().judgeFreeze(nowTimeMillis, 101);
    }

    /**
     * description: 这个函数还有一个功能，不仅仅只是生成域名预解析的地址，且会保存已经使用过的服务器列表。
     * 所以，在每次请求之前都必须有一次域名预解析地址的生成
     */
    private static String getDomainRequestServerAddress(DomainRequestTask domainRequestTask) {
        // 参数为null，不合法则直接返回
        if (domainRequestTask == null) {
            return null;
        }

        // Null for a null or empty domain list, so no server is chosen or recorded.
        String domainString = getTotalDomainString(domainRequestTask.getDomains());
        if (TextUtils.isEmpty(domainString)) {
            return null;
        }

        StringBuilder builder = new StringBuilder(HTTPS);

        // Gets the IPv6 flag and the servers already tried, so ServerCacheManager can take them
        // into account when choosing.
        String requestUrl = ServerCacheManager.getInstance().getRequestUrl(domainRequestTask.isIpv6Request(),
                domainRequestTask.getUsedServerList());

        if (TextUtils.isEmpty(requestUrl)) {
            return null;
        }

        // Recorded before the URL is returned, so a later call in the same task sees this server
        // as used.
        domainRequestTask.addUsedServerAddress(requestUrl);

        builder.append(requestUrl).append(D_DOMAIN).append(domainString);

        // With the scope option on, "&scope=" is appended with no value.
        if (HttpDnsService.getInstance().getOptions().isOpenScope()) {
            builder.append(SCOPE);
        }

        return builder.toString();
    }

    /**
     * 将去掉协议头的域名用逗号拼接成一个字符串。
     */
    private static String getTotalDomainString(List<String> modifyDomainList) {
        if (modifyDomainList == null || modifyDomainList.isEmpty()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        String modifyDomain;
        for (int i = 0; i < modifyDomainList.size(); i++) {
            modifyDomain = modifyDomainList.get(i);
            builder.append(modifyDomain(modifyDomain))
                    .append(",");
        }

        String totalDomain = builder.toString();
        if (TextUtils.isEmpty(totalDomain)) {
            return null;
        }
        return totalDomain.substring(0, totalDomain.length() - 1);
    }

    private static String getDnsServerListUrl(boolean ipv6Request) {
        String defaultServer = ServerCacheManager.getInstance().getDefaultRequestUrl(ipv6Request);
        if (TextUtils.isEmpty(defaultServer)) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(HTTPS)
                .append(defaultServer)
                .append(V);

        return builder.toString();
    }

    /**
     * Each call returns a new map, so callers can change it freely; the Host header is fixed to
     * the HTTPDNS service name whatever host the URL names.
     */
    private static Map<String, String> getGenericDnsRequestHeader() {
        Map<String, String> header = new HashMap<String, String>();
        header.put(ACCEPT_ENCODING, GZIP);
        header.put(X_SDK_VERSION, SDK_VERSION);
        header.put(X_OS_TYPE, X_OS_TYPE_VALUE);
        header.put("Host", "httpdns.n.netease.com");
        return header;
    }

    private static Map<String, String> getDNSResolveRequestHeader() {
        return getGenericDnsRequestHeader();
    }

    // 去除掉原始域名的http://和https://头
    private static String modifyDomain(String originDomain) {
        if (TextUtils.isEmpty(originDomain)) {
            return null;
        }
        String result = originDomain;
        if (result.contains(HTTP)) {
            result = result.replace(HTTP, "");
        }
        if (result.contains(HTTPS)) {
            result = result.replace(HTTPS, "");
        }
        return result;
    }
}
