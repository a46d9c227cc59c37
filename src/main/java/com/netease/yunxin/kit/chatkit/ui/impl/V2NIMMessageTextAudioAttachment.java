/*
 * Wraps a caller-supplied local path, remote URL, extension, name and duration as an audio
 * attachment for the SDK's message interface, returning each value exactly as given. The other
 * fields are constants: checksum and raw data are empty, and size is zero.
 */
package com.netease.yunxin.kit.chatkit.ui.impl;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAudioAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;

public class V2NIMMessageTextAudioAttachment implements V2NIMMessageAudioAttachment {

  String path;
  String url;
  String ext;
  String name;
  int duration;

  public V2NIMMessageTextAudioAttachment(String path, String url, String ext, String name,
      int duration) {
    this.path = path;
    this.url = url;
    this.ext = ext;
    this.name = name;
    this.duration = duration;
  }

  @Override
  public String getPath() {
    return path;
  }

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public String getExt() {
    return ext;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getMd5() {
    return "";
  }

  @Override
  public long getSize() {
    return 0L;
  }

  @Override
  public V2NIMMessageAttachmentUploadState getUploadState() {
    // Upload state is reported as succeeded even if no upload has taken place, and whether or not
    // a URL was given.
    return V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED;
  }

  @Override
  public String getSceneName() {
    // The scene name is a fixed constant rather than a value passed in at construction.
    return "nim_default_im";
  }

  @Override
  public String getRaw() {
    return "";
  }

  @Override
  public int getDuration() {
    return duration;
  }
}
