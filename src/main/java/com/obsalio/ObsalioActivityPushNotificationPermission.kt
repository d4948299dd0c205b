package com.obsalio

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

/**
 * This activity is used when notification permissions are requested.
 * Without showing anything to user, it initiates [shouldShowRequestPermissionRationale] method which gives result
 * if the notification permission dialog is forbidden or not.
 *
 * If the permission was forbidden, user is led to Settings page where notifications of the app can be enabled.
 *
 */
class ObsalioActivityPushNotificationPermission : AppCompatActivity() {
    private val PUSH_NOTIFICATION_PERMISSION = "android.permission.POST_NOTIFICATIONS"
    private val PERMISSION_REQUEST_CODE = 1

    private var isSettingsVisited = false
    var counter = 0

    private var requestSender: RequestSender = NMSDKModule.getRequestSender()

    private fun requestNotificationPermissions() {
        val permissionsToRequest = listOf(PUSH_NOTIFICATION_PERMISSION)
        val askedBefore = getPreferences(MODE_PRIVATE)
        // A true rationale is taken as an earlier denial, and so is a missing permission that was
        // asked for before (forbidden: Android denies it without a dialog). The user is sent to the
        // app's notification settings instead of seeing the dialog again.
        if (shouldShowRequestPermissionRationale(PUSH_NOTIFICATION_PERMISSION)
            || (askedBefore.getBoolean(PUSH_NOTIFICATION_PERMISSION, false)
                && checkSelfPermission(PUSH_NOTIFICATION_PERMISSION) != PackageManager.PERMISSION_GRANTED)) {
            // Permission request was denied previously, navigate to Settings page by creating intent
            val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            startActivity(intent)
            // Tells onResume to read the notification state after the user returns from Settings.
            isSettingsVisited = true
        } else {
            // Permission is requested
            askedBefore.edit().putBoolean(PUSH_NOTIFICATION_PERMISSION, true).apply()
            ActivityCompat.requestPermissions(this, permissionsToRequest.toTypedArray(), PERMISSION_REQUEST_CODE)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestNotificationPermissions()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSION_REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.

            // Notification permission is granted
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                // An empty grantResults, as from a cancelled request, counts as denied.
                requestSender.sendPermissionGranted(1)
            else    // Notification permission is rejected
                requestSender.sendPermissionDenied(1)
            finish()
            return
        }

        // Results for any other request code close the activity without reporting anything.
        finish()
    }

    override fun onResume() {
        super.onResume()

        // The first onResume comes right after onCreate, before Settings is shown, so it is
        // skipped. The second, on return from Settings, reports the current state.
        if (isSettingsVisited) {
            if (counter == 0) {
                counter++
                return
            } else {
                isSettingsVisited = false // To prevent multiple calls of setting
                counter = 0
                if (NMPermissionUtil.areNotificationsEnabled(this)) {   // Notifications were accepted
                    requestSender.sendPermissionGranted(1)
                } else {    // Notifications were not enabled in Settings
                    requestSender.sendPermissionDenied(1)
                }
            }
            // Only finishes once the Settings result is reported. Without a Settings visit, the
            // activity waits for the permission result instead.
            finish()
        }
    }
}
