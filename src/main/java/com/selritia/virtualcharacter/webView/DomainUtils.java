/*
 * Groups static string checks for host names: one reduces a host to its last two labels, and two
 * others test the result for exact membership in fixed allow sets. Callers are expected to reduce
 * a host first and then pass the result to either check.
 */
package com.selritia.virtualcharacter.webView;

import java.util.HashMap;
import java.util.Map;

public class DomainUtils {
    /**
     * The map is rebuilt on each call and only its keys matter. The match is exact and
     * case-sensitive, and null returns false.
     */
    public static boolean checkVCharDomain(String topDomain){
        Map<String,Boolean> domainList = new HashMap<>();
        domainList.put("vc-host-a.example",true);
        domainList.put("vc-host-b.example",true);
        domainList.put("vc-host-c.example",true);
        domainList.put("vc-host-d.example",true);
        domainList.put("vc-host-e.example",true);
        domainList.put("vc-host-f.example",true);
        domainList.put("vc-host-g.example",true);
        domainList.put("vc-host-h.example",true);
        return domainList.containsKey(topDomain);
    }
    public static boolean checkLofterDomain(String topDomain){
        Map<String,Boolean> domainList = new HashMap<>();
        domainList.put("lofter.com",true);
        return domainList.containsKey(topDomain);
    }
    /**
     * Example: "m.lofter.com" becomes "lofter.com", and "a.co.uk" becomes "co.uk". A string with
     * no dot is returned unchanged. A null input throws a NullPointerException from split.
     */
    public static String getTopLevelDomain(String domainString) {
        String[] parts = domainString.split("\\.");
        if (parts.length >= 2) return parts[parts.length - 2] + "." + parts[parts.length - 1];
        else return domainString;
    }
}
