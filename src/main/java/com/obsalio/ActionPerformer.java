/*
 * Contract for objects that run an action described by a JSON object, which may be null.
 */
package com.obsalio;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

interface ActionPerformer {
  void performAction(Context context, @Nullable JsonObject actionObject);
}
