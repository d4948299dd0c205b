/*
 * Turns a push payload into an Android notification, posts it and tracks it. The bundle's "_nm"
 * string is parsed with Gson into an ObsalioPushObject. createNotification picks a channel from
 * the push style, creates that channel on Oreo and later if it does not exist yet, or applies
 * sound, vibration and light defaults on older versions. It also attaches broadcast intents for
 * open, dismiss and each action button. Every method derives the notification id by parsing the
 * push id, falling back to 9999. notifyNotification posts and records the id as active in
 * StateManager, and recallNotification cancels by the same id.
 */
package com.obsalio;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import java.util.List;
import java.util.Random;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
class ObsalioNotificationHelper extends ContextWrapper implements NotificationHelper {

    /**
     * Prefixes combined with the sound name to form a channel description, e.g. "s_" + "chime"
     * gives "s_chime", which getSoundChannelId turns into the channel id.
     */
    static final String KEY_PREFIX_CHANNEL_NAME_ONLY_SOUND = "s_";
    static final String KEY_PREFIX_CHANNEL_NAME_SOUND_VIBRATE = "sv_";

    /**
     * Bundle key under which the notification id is copied into every open, dismiss and button
     * intent.
     */
    static final String KEY_NOTIFICATION_ID = "key.notification.id";

    private final NotificationManager notificationManager;
    private final StateManager stateManager;
    private final Gson gson;
    private final Context context;
    private final RequestSender requestSender;

    @Inject
    public ObsalioNotificationHelper(final Context context,
                              final StateManager stateManager,
                              @Named("gson") Gson gson,
                              RequestSender requestSender) {
        super(context);

        this.context = context;
        this.stateManager = stateManager;
        this.requestSender = requestSender;
        this.gson = gson;

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public ObsalioPushObject createPushObjectFromBundle(Bundle bundle) {
        // The "_nm" extra must hold the payload JSON; a failed parse is only logged, so callers
        // can receive null.
        final String messageNm = bundle.getString("_nm");

        ObsalioPushObject pushObject = null;
        try {
            pushObject = gson.fromJson(messageNm, ObsalioPushObject.class);
        } catch (Exception e) {
            Obsalio.logger().d("Create ObsalioPushObject from Bundle failed.");
        } catch (Error e) {
            Obsalio.logger().d("Create ObsalioPushObject from Bundle failed because of Android OS version.");
        }

        return pushObject;
    }

    @Override
    @SuppressLint({"NewApi", "WrongConstant"})
    public NotificationCompat.Builder createNotification(Bundle bundle, ObsalioPushObject pushObject) {
        // Ids that are null or not numeric fall back to 9999, so all such pushes share one id and
        // replace each other.
        int notificationId = 9999;
        try {
            notificationId = Integer.parseInt(pushObject.getPushId());
        } catch (Exception e) {
            //NO OP
        }

        final ObsalioPushStyle pushStyle = pushObject.getPushStyle();
        Random random = new Random();
        // The id is put into the bundle before any intent copies its extras, so every broadcast
        // carries it.
        bundle.putInt(KEY_NOTIFICATION_ID, notificationId);

        String channelId = ObsalioUtils.getChannelId(context);
        String channelDescription;


        // Checks run in order and an explicit channel wins. Example: no sound and vibration
        // requested without vibrate permission fails every branch, so the default channel id and
        // the "default" description are used.
        if (!TextUtils.isEmpty(pushStyle.getChannelId()) && !TextUtils.isEmpty(pushStyle.getChannelName())) {
            channelId = pushStyle.getChannelId();
            channelDescription = pushStyle.getChannelName();
        } else if (TextUtils.isEmpty(pushStyle.getSound()) && pushStyle.shouldVibrate() && ObsalioUtils.doesHaveVibratePermission(context)) {
            channelId = ObsalioUtils.getOnlyVibrateChannelId(context);
            channelDescription = "vibrate";
        } else if (TextUtils.isEmpty(pushStyle.getSound()) && !pushStyle.shouldVibrate()) {
            channelId = ObsalioUtils.getSilentChannelId(context);
            channelDescription = "silent";
        } else if (!TextUtils.isEmpty(pushStyle.getSound()) && !pushStyle.shouldVibrate()) {
            channelDescription = KEY_PREFIX_CHANNEL_NAME_ONLY_SOUND + pushStyle.getSound();
            channelId = ObsalioUtils.getSoundChannelId(context, channelDescription);
        } else if (!TextUtils.isEmpty(pushStyle.getSound()) && pushStyle.shouldVibrate()) {
            channelDescription = KEY_PREFIX_CHANNEL_NAME_SOUND_VIBRATE + pushStyle.getSound();
            channelId = ObsalioUtils.getSoundChannelId(context, channelDescription);
        } else {
            channelDescription = "default";
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setContentText(pushStyle.getContentText());
        notificationBuilder.setSmallIcon(ObsalioUtils.getSmallIconId(context, pushStyle.getSmallIconName()));
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setAutoCancel(true);

        if (TextUtils.isEmpty(pushStyle.getContentTitle())) {
            // An empty title is filled with the application title only below Android N; on N and
            // later no title is set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) notificationBuilder.setContentTitle(ObsalioUtils.getApplicationTitle(context));
        } else {
            notificationBuilder.setContentTitle(pushStyle.getContentTitle());
        }

        final String packageName = context.getPackageName();

        Intent openIntent = new Intent("com.obsalio.push.intent.OPEN");
        openIntent.putExtras(bundle);
        openIntent.setPackage(packageName);

        Intent dismissIntent = new Intent("com.obsalio.push.intent.DISMISS");
        dismissIntent.putExtras(bundle);
        dismissIntent.setPackage(packageName);

        // Each PendingIntent gets a random request code; otherwise intents with the same action
        // and package would match one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite
        // another notification's extras.
        final PendingIntent contentIntent = PendingIntent.getBroadcast(context, random.nextInt(), openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        final PendingIntent deleteIntent = PendingIntent.getBroadcast(context, random.nextInt(), dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setDeleteIntent(deleteIntent);

        // A push is shown at high priority when its style asks for it or when the app is in the
        // foreground.
        if (pushStyle.isHighPriority() || stateManager.isAppOnForeground()) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        if(!TextUtils.isEmpty(pushStyle.getAccentColor())) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // nothing here catches it.
            notificationBuilder.setColor(Color.parseColor(pushStyle.getAccentColor()));
        }

        if (!TextUtils.isEmpty(pushStyle.getSubText())) {
            notificationBuilder.setSubText(pushStyle.getSubText());
        }

        int defaults = 0;

        if (ObsalioUtils.isVersionOreo()) {

            // An existing channel is reused as it is, so the sound, vibration, light and badge
            // settings below take effect only when the channel is first created.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);

            if(notificationChannel == null) {

                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                if(pushStyle.isHighPriority()) {
                    importance = NotificationManager.IMPORTANCE_HIGH;
                }

                notificationChannel = new NotificationChannel(channelId, channelDescription, importance);

                if (!TextUtils.isEmpty(pushStyle.getSound())) {

                    Uri uri = ObsalioUtils.getSoundUri(context, pushStyle.getSound());

                    if (uri != null) {
                        notificationChannel.setSound(uri, new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build());
                    }

                } else {
                    // Setting a null sound makes the new channel silent instead of using the
                    // system default.
                    notificationChannel.setSound(null, null);
                }

                notificationChannel.enableVibration(pushStyle.shouldVibrate());

                notificationChannel.enableLights(pushStyle.shouldEnableLights());
                notificationChannel.setShowBadge(pushStyle.shouldShowBadge());

                if (!TextUtils.isEmpty(pushStyle.getLightColor())) {
                    notificationChannel.setLightColor(Color.parseColor(pushStyle.getLightColor()));
                }

                notificationManager.createNotificationChannel(notificationChannel);
            }

        } else {

            if (!TextUtils.isEmpty(pushStyle.getSound())) {

                Uri uri = ObsalioUtils.getSoundUri(context, pushStyle.getSound());

                if (uri != null) {
                    notificationBuilder.setSound(uri);
                } else {
                    // A sound name that resolves to no URI falls back to the default sound.
                    defaults |= Notification.DEFAULT_SOUND;
                }
            }

            if (pushStyle.shouldVibrate()) {
                if (ObsalioUtils.doesHaveVibratePermission(context)) {
                    defaults |= Notification.DEFAULT_VIBRATE;
                } else {
                    Obsalio.logger().d("Vibration has been requested for push notification but app DOES NOT have vibrate permission!");
                }
            }

            if (!TextUtils.isEmpty(pushStyle.getLightColor())) {
                int lightColor = Color.parseColor(pushStyle.getLightColor());
                // The LED blinks for 1000 ms on and 10000 ms off.
                notificationBuilder.setLights(lightColor, 1000, 10000);
            } else {
                defaults |= Notification.DEFAULT_LIGHTS;
            }

            // The defaults flags are only combined on pre-Oreo builds, e.g. an unresolved sound
            // and no light color give DEFAULT_SOUND | DEFAULT_LIGHTS.
            notificationBuilder.setDefaults(defaults);
        }

        if (pushObject.getInteractiveActions() != null) {
            List<ObsalioInteractiveAction> actions = pushObject.getInteractiveActions();

            for (int i = 0; i < actions.size(); i++) {
                // The shared bundle is overwritten on each pass, but putExtras copies it into the
                // intent, so each button's intent keeps its own index; after the loop the bundle
                // holds the last index.
                bundle.putInt("key.clicked.button.index", i);

                Intent intent = new Intent("com.obsalio.push.intent.BUTTON");

                intent.putExtras(bundle);
                intent.setPackage(packageName);

                final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                ObsalioInteractiveAction actionItem = actions.get(i);

                int iconId = ObsalioUtils.getActionIconId(context, actionItem.getActionIconName());

                notificationBuilder.addAction(iconId, actionItem.getActionTitle(), pendingIntent);
            }
        }

        return notificationBuilder;
    }

    @Override
    public void notifyNotification(ObsalioPushObject pushObject, Notification notification) {
        int notificationId;
        try {
            notificationId = Integer.parseInt(pushObject.getPushId());
        } catch (Exception e) {
            // A bad push id is reported through the request sender before falling back to 9999.
            requestSender.sendRequestEvent(new ObsalioLogEvent("notification", "Invalid piid. :: ("+ pushObject.getPushId() +") NotificationId was set to 9999!!"));

            notificationId = 9999;
        }
        notificationManager.notify(notificationId, notification);
        // The id is recorded as active in StateManager, which isNotificationActive reads.
        setNotificationState(notificationId,true);
    }

    @Override
    public void setNotificationState(final int notificationId, final boolean active) {
        if (active){
            stateManager.putActiveNotification(notificationId);
        }else {
            stateManager.removeActiveNotification(notificationId);
        }
    }

    @Override
    public boolean isNotificationActive(ObsalioPushObject pushObject) {
        // This uses the same parse and 9999 fallback as createNotification, so the same push maps
        // to the same id.
        int notificationId = 9999;
        try {
            notificationId = Integer.parseInt(pushObject.getPushId());
        } catch (Exception e) {
            //NO OP
        }
        return stateManager.isNotificationActive(notificationId);
    }

    @Override
    public void recallNotification(ObsalioPushObject pushObject) {
        int notificationId = 9999;
        try {
            notificationId = Integer.parseInt(pushObject.getPushId());
        } catch (Exception e) {
            //NO OP
        }
        // The notification is cancelled by id only; its active state in StateManager is not
        // changed here.
        notificationManager.cancel(notificationId);
    }

}
