package com.zenvilor.micro.network;

/**
 * Reports an operation's progress as total and completed counts, then its result.
 */
public interface OperationListener
{
  void onProgress(Object operation, int total, int completion);
  void onComplete(Object result);
}
