// Stand-in for the Flutter embedding's io.flutter.plugin.common.MethodCall (not served on Maven):
// a method name and its arguments (a Map, read by key).
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {

  public final String method;
  public final Object arguments;

  public MethodCall(String method, Object arguments) {
    this.method = method;
    this.arguments = arguments;
  }

  /** The argument under key, or null when absent or when the arguments are not a Map. */
  @SuppressWarnings("unchecked")
  public <T> T argument(String key) {
    return arguments instanceof Map ? (T) ((Map<?, ?>) arguments).get(key) : null;
  }
}
