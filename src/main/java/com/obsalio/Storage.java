package com.obsalio;

/**
 * Key/value store of the SDK's persisted state.
 */
public interface Storage {

  void put(String key, String value);

  String get(String key);
}
