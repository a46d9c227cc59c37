// Stand-in for the maker's IM SDK (not served): the result of a successful send; the project reads
// nothing from it.
package com.netease.nimlib.sdk.v2.message.result;

public class V2NIMSendMessageResult {
}
