/*
 * Keeps each string in the private preferences file "obsalio". put saves with apply, so a later
 * get sees the value at once while the disk write runs in the background. get returns null for a
 * key that was never put.
 */
package com.obsalio;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Storage over the SDK's own SharedPreferences file.
 */
@Singleton
class SharedPreferencesStorage implements Storage {

  private final SharedPreferences preferences;

  @Inject
  SharedPreferencesStorage(Context context) {
    preferences = context.getSharedPreferences("obsalio", Context.MODE_PRIVATE);
  }

  @Override
  public void put(String key, String value) {
    preferences.edit().putString(key, value).apply();
  }

  @Override
  public String get(String key) {
    return preferences.getString(key, null);
  }
}
