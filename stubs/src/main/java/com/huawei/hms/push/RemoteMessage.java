// Stand-in for the Huawei push SDK (vendor push service, not served; no Huawei push here): a push
// message as the push service hands it over.
package com.huawei.hms.push;

public class RemoteMessage {
}
