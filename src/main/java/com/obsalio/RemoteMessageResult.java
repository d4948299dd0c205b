package com.obsalio;

import android.os.Bundle;

/** Gets the sender and the push data (every entry as a String), or nulls and the reason. */
public interface RemoteMessageResult {
  void onRemoteMessageParsed(String from, Bundle data, String error);
}
