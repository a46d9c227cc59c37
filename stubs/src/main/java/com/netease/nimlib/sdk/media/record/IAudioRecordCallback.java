// Stand-in for the maker's IM SDK (not served): told when an audio recording is finished.
package com.netease.nimlib.sdk.media.record;

import java.io.File;

public interface IAudioRecordCallback {
    void onRecordSuccess(File audioFile, long audioLength, RecordType recordType);
}
