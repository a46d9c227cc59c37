// Stand-in for the maker's IM SDK (not served): type the project only passes through; what needs it also needs the IM server, which this build lacks
package com.netease.nimlib.sdk.v2.message.params;

public class V2NIMAddCollectionParams {
}
