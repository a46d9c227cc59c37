package com.netease.yunxin.kit.chatkit.ui.impl;

import com.netease.yunxin.kit.chatkit.model.IMMessageInfo;
import com.netease.yunxin.kit.chatkit.repo.ChatRepo;

import java.util.List;

/**
 * A message observer for ChatRepo that ignores everything; subclasses override what they handle
 * and may call super.
 */
public class MessageObserverImpl implements ChatRepo.MessageObserver {

  @Override
  public void onReceiveMessages(List<IMMessageInfo> messages) {}

  @Override
  public void onSendMessage(IMMessageInfo message) {}

  @Override
  public void onMessagesDeleted(List<IMMessageInfo> messages) {}
}
