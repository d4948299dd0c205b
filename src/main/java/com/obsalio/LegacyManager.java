/*
 * Detects and removes identifiers kept in shared preferences under old keys, and records that the
 * removal happened. shouldHandleLegacyData builds a removal request from whichever old ids exist;
 * clearLegacyData then deletes them and sets a flag that checkLegacyRemoved reads.
 */
package com.obsalio;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

final class LegacyManager {

    private static final String LEGACY_GCM_PREFERENCES = "com.google.android.gcm";
    private static final String LEGACY_SETTINGS_PREFERENCES = "generalSettings";

    private static final String KEY_LEGACY_REGISTRATION_ID = "regId";
    private static final String KEY_LEGACY_INSTALLATION_ID = "appIIDStr";
    private static final String KEY_LEGACY_REMOVED = "legacyRmvd";

    @Nullable
    static RequestRemoveLegacyData shouldHandleLegacyData(Context context) {
        String legacyRegistrationId = context.getSharedPreferences(LEGACY_GCM_PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY_LEGACY_REGISTRATION_ID, null);
        String legacyPushInstanceId = context.getSharedPreferences(LEGACY_SETTINGS_PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY_LEGACY_INSTALLATION_ID, null);

        if (!TextUtils.isEmpty(legacyRegistrationId) || !TextUtils.isEmpty(legacyPushInstanceId)) {
            return new RequestRemoveLegacyData(legacyRegistrationId, legacyPushInstanceId);
        }
        return null;
    }

    static void clearLegacyData(Context context) {
        context.getSharedPreferences(LEGACY_GCM_PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .remove(KEY_LEGACY_REGISTRATION_ID)
                .apply();

        context.getSharedPreferences(LEGACY_SETTINGS_PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .remove(KEY_LEGACY_INSTALLATION_ID)
                .apply();

        // Sets the flag even when no old ids were present.
        context.getSharedPreferences(LEGACY_SETTINGS_PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_LEGACY_REMOVED, true)
                .apply();
    }

    /**
     * False until clearLegacyData has run.
     */
    static boolean checkLegacyRemoved(Context context) {
        return context.getSharedPreferences(LEGACY_SETTINGS_PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(KEY_LEGACY_REMOVED, false);
    }
}
