/*
 * Contract for showing an in-app message and asking whether one is shown.
 */
package com.obsalio;

import android.content.Context;

import androidx.annotation.NonNull;

interface InAppMessageProvider {

    void show(@NonNull Context context, @NonNull InAppMessage inAppMessage);

    boolean isShown();
}
