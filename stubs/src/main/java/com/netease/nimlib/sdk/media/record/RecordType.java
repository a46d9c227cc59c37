// Stand-in for the maker's IM SDK (not served): the format of a recorded audio file.
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AAC
}
