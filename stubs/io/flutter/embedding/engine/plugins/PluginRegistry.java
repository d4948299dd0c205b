// Stand-in for the Flutter embedding's io.flutter.embedding.engine.plugins.PluginRegistry (not served on
// Maven): keeps an engine's plugins by class and attaches each one when added.
package io.flutter.embedding.engine.plugins;

import java.util.HashMap;
import java.util.Map;

public class PluginRegistry {

  private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new HashMap<>();
  private final FlutterPlugin.FlutterPluginBinding binding;

  public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
    this.binding = binding;
  }

  public void add(FlutterPlugin plugin) {
    plugins.put(plugin.getClass(), plugin);
    plugin.onAttachedToEngine(binding);
  }

  public boolean has(Class<? extends FlutterPlugin> pluginClass) {
    return plugins.containsKey(pluginClass);
  }
}
