/*
 * Receives the result of an asynchronous service call along with the args object the caller
 * supplied.
 */
package com.zenvilor.micro.network;

public interface Callback
{
  void onResult(Object result, Object args);
}
