// Stand-in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger (not served on Maven):
// without a Dart side there is no byte codec, so a channel's handler is kept as the method call handler.
package io.flutter.plugin.common;

public interface BinaryMessenger {

  void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
