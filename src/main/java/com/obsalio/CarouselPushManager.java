/*
 * Renders expanded custom notification layouts for pushes whose style is slider, carousel or
 * product discovery, and posts them through NotificationHelper. Each public build entry turns the
 * Bundle into a push object, picks a NotificationCompat.Builder (a cached one for the notification
 * id, or a new one) and dispatches on the style number. Each style reads the current item index
 * from the Bundle and wraps it into range. It then fills a RemoteViews with texts and with images
 * loaded through GlideUtil. It also attaches broadcast PendingIntents for next, previous, open and
 * item taps, which carry the target index back under the same Bundle key. Images load
 * asynchronously, so the notification is posted only from the load callbacks.
 */
package com.obsalio;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Scoped as a singleton, so callers injected through the same component share one builder cache.
 */
@Singleton
class CarouselPushManager implements CarouselBuilder {

  /**
   * Lowest valid item index, and the value that an index at or past the end of the list wraps back
   * to in getCarouselCurrentStartIndex.
   */
  static int CAROUSEL_PUSH_START_INDEX = 0;
  /**
   * Bundle key under which the current item index travels; it is read when rendering and written
   * into every action PendingIntent.
   */
  static String KEY_CAROUSEL_PUSH_START_INDEX = "key.carousel.start.index";
  private final Context context;
  private final NotificationHelper notificationHelper;
  /**
   * Builders by notification id, filled only by the two-argument build overload, so a later
   * single-argument build for the same id updates that same builder.
   */
  private final Map<Integer, NotificationCompat.Builder> notificationMap;

  @Inject public CarouselPushManager(Context context, NotificationHelper notificationHelper) {
    this.context = context;
    this.notificationHelper = notificationHelper;
    this.notificationMap = new LinkedHashMap<>();
  }

  /**
   * Returns silently when NotificationHelper cannot turn the Bundle into a push object. A missing
   * id reads as 0. Otherwise it reuses the cached builder for the id, or asks NotificationHelper
   * for a new one, which is not stored.
   */
  public void build(Bundle data) {
    int notificationId = data.getInt("key.notification.id");
    ObsalioPushObject obsalioPushObject = notificationHelper.createPushObjectFromBundle(data);
    if (obsalioPushObject == null) {
      return;
    }
    if (notificationMap.containsKey(notificationId)) {
      build(data, obsalioPushObject, notificationMap.get(notificationId));
    } else {
      build(data, obsalioPushObject, notificationHelper.createNotification(data, obsalioPushObject));
    }
  }

  /**
   * The given builder is stored under the Bundle's notification id, replacing any earlier one,
   * before rendering; nothing is stored when the push object cannot be parsed.
   */
  public void build(Bundle data, NotificationCompat.Builder notificationBuilder) {
    int notificationId = data.getInt("key.notification.id");
    ObsalioPushObject obsalioPushObject = notificationHelper.createPushObjectFromBundle(data);
    if (obsalioPushObject == null) {
      return;
    }
    notificationMap.put(notificationId, notificationBuilder);
    build(data, obsalioPushObject, notificationBuilder);
  }

  /**
   * Any style number not listed renders nothing and posts nothing from this class.
   */
  private void build(Bundle data, ObsalioPushObject obsalioPushObject,
      NotificationCompat.Builder notificationBuilder) {
    // 2 = slider, 3 = carousel, 4 = product discovery
    switch (obsalioPushObject.getPushStyle().getPushStyle()) {
      case 2:
        applySliderPushStyle(data, obsalioPushObject, notificationBuilder);
        break;
      case 3:
        applyCarouselPushStyle(data, obsalioPushObject, notificationBuilder);
        break;
      case 4:
        applyProductDiscoveryPushStyle(data, obsalioPushObject, notificationBuilder);
        break;
      default:
        break;
    }
  }

  private void applySliderPushStyle(final Bundle data,
      final ObsalioPushObject obsalioPushObject, final NotificationCompat.Builder notificationBuilder) {
    ObsalioPushStyle obsalioPushStyle = obsalioPushObject.getPushStyle();
    // The stored index comes back already wrapped into the item list's range.
    int currentIndex = this.getCarouselCurrentStartIndex(data, obsalioPushStyle);
    ObsalioCarouselObject currentObject =
        obsalioPushStyle.getCarouselObjects().get(currentIndex);
    final RemoteViews bigView =
        new RemoteViews(context.getApplicationContext().getPackageName(),
            R.layout.obsalio_slider_notification_item);

    bigView.setImageViewResource(R.id.ivAppIcon,
        ObsalioUtils.getSmallIconId(context, obsalioPushStyle.getSmallIconName()));

    // With no title, Android N and later keep the layout's own title view; older versions show the
    // application title instead.
    if (!TextUtils.isEmpty(obsalioPushStyle.getContentTitle())) {
      bigView.setTextViewText(R.id.tvTitle, obsalioPushStyle.getContentTitle());
    } else {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        bigView.setTextViewText(R.id.tvTitle, ObsalioUtils.getApplicationTitle(context));
      }
    }

    bigView.setTextViewText(R.id.tvContent, obsalioPushStyle.getContentText());

    // Next and previous carry the index plus or minus one without bounds checks;
    // getCarouselCurrentStartIndex wraps it whenever a Bundle holding it is rendered. Tapping the
    // image sends OPEN with the current index.
    bigView.setOnClickPendingIntent(R.id.ivNext,
        this.getCarouselActionPendingIntent(data, "com.obsalio.push.intent.carousel.NEXT",
            currentIndex + 1));
    bigView.setOnClickPendingIntent(R.id.ivPrev,
        this.getCarouselActionPendingIntent(data, "com.obsalio.push.intent.carousel.PREV",
            currentIndex - 1));

    bigView.setOnClickPendingIntent(R.id.ivImage,
        this.getCarouselActionPendingIntent(data, "com.obsalio.push.intent.carousel.OPEN",
            currentIndex));

    // Only the current item's picture is loaded, and the notification is posted from the success
    // callback, so a failed load posts nothing for this style. Returning false in both callbacks
    // lets Glide continue with its own handling.
    GlideUtil.downloadImageWithListener(context, currentObject.getPicturePath(), new RequestListener<Bitmap>() {
      @Override
      public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        return false;
      }

      @Override
      public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        bigView.setImageViewBitmap(R.id.ivImage, resource);
        CarouselPushManager.this.notifyManager(bigView, notificationBuilder, obsalioPushObject);
        return false;
      }
    });
  }

  @SuppressLint("StaticFieldLeak")
  private void applyCarouselPushStyle(final Bundle data,
      final ObsalioPushObject obsalioPushObject, final NotificationCompat.Builder notificationBuilder) {
    ObsalioPushStyle obsalioPushStyle = obsalioPushObject.getPushStyle();
    // Carousel images are requested at 206 by 192 pixels.
    final int imageHeight = 192;
    final int imageWidth = 103 * 2;
    final int currentStartIndex = getCarouselCurrentStartIndex(data, obsalioPushStyle);
    final ObsalioCarouselObject currentCarouselObject =
        obsalioPushStyle.getCarouselObjects().get(currentStartIndex);
    final RemoteViews bigView =
        new RemoteViews(context.getApplicationContext().getPackageName(),
            R.layout.obsalio_carousel_notification_item);
    // The second slot shows the following item, wrapping at the end: with 4 items and start index
    // 3, (3 + 1) % 4 gives 0.
    final int nextCarouselObjectIndex =
        (currentStartIndex + 1) % obsalioPushStyle.getCarouselObjects().size();
    final ObsalioCarouselObject nextCarouselObject =
        obsalioPushStyle.getCarouselObjects().get(nextCarouselObjectIndex);
    // Both pictures load on a background thread; onPostExecute then fills the views and posts on
    // the main thread.
    new AsyncTask<Void, Void, ArrayList<Bitmap>>() {
      @Override protected ArrayList<Bitmap> doInBackground(Void... voids) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        Bitmap currentBitmap =
            GlideUtil.loadImageBitmap(context, currentCarouselObject.getPicturePath(), imageWidth,
                imageHeight);
        Bitmap nextBitmap =
            GlideUtil.loadImageBitmap(context,
                obsalioPushStyle.getCarouselObjects().get(nextCarouselObjectIndex).getPicturePath(),
                imageWidth, imageHeight);

        // Order matters: onPostExecute reads position 0 as the current picture and position 1 as
        // the next one.
        bitmaps.add(currentBitmap);
        bitmaps.add(nextBitmap);
        return bitmaps;
      }

      @Override protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
        super.onPostExecute(bitmaps);
        bigView.setImageViewBitmap(R.id.ivImageCurrent, bitmaps.get(0));
        // An empty title or text leaves the layout's own value in place.
        if (!TextUtils.isEmpty(currentCarouselObject.getContextTitle())) {
          bigView.setTextViewText(R.id.tvTitleCurrent, currentCarouselObject.getContextTitle());
        }
        if (!TextUtils.isEmpty(currentCarouselObject.getContextText())) {
          bigView.setTextViewText(R.id.tvContentCurrent, currentCarouselObject.getContextText());
        }
        bigView.setImageViewBitmap(R.id.ivImageNext, bitmaps.get(1));
        if (!TextUtils.isEmpty(nextCarouselObject.getContextTitle())) {
          bigView.setTextViewText(R.id.tvTitleNext, nextCarouselObject.getContextTitle());
        }
        if (!TextUtils.isEmpty(nextCarouselObject.getContextText())) {
          bigView.setTextViewText(R.id.tvContentNext, nextCarouselObject.getContextText());
        }

        // NEXT and PREV step from the start index and may fall outside the list. Each image opens
        // its own item, the right-hand one with the already wrapped next index.
        bigView.setOnClickPendingIntent(R.id.ivNext,
            CarouselPushManager.this.getCarouselActionPendingIntent(data, "com.obsalio.push.intent.carousel.NEXT",
                currentStartIndex + 1));
        bigView.setOnClickPendingIntent(R.id.ivPrev,
            CarouselPushManager.this.getCarouselActionPendingIntent(data, "com.obsalio.push.intent.carousel.PREV",
                currentStartIndex - 1));
        bigView.setOnClickPendingIntent(R.id.ivImageCurrent,
            CarouselPushManager.this.getCarouselActionPendingIntent(data, "com.obsalio.push.intent.carousel.OPEN",
                currentStartIndex));
        bigView.setOnClickPendingIntent(R.id.ivImageNext,
            CarouselPushManager.this.getCarouselActionPendingIntent(data, "com.obsalio.push.intent.carousel.OPEN",
                nextCarouselObjectIndex));

        CarouselPushManager.this.notifyManager(bigView, notificationBuilder, obsalioPushObject);
        bitmaps.clear();
      }
    }.execute();
  }

  @SuppressLint("StaticFieldLeak")
  private void applyProductDiscoveryPushStyle(final Bundle data,
      final ObsalioPushObject obsalioPushObject, final NotificationCompat.Builder notificationBuilder) {
    ObsalioPushStyle obsalioPushStyle = obsalioPushObject.getPushStyle();
    // Product images are requested at 172 by 256 pixels.
    final int imageHeight = 256;
    final int imageWidth = 172;
    final int currentStartIndex = getCarouselCurrentStartIndex(data, obsalioPushStyle);
    final RemoteViews bigView =
        new RemoteViews(context.getApplicationContext().getPackageName(),
            R.layout.obsalio_product_discovery_notification_item);
    // Empties the thumbnail container so it holds only the thumbnails added in onPostExecute.
    bigView.removeAllViews(R.id.glThumps);
    final int finalSize;
    // At most six items are shown, so 9 items give 6. A null or empty list gives 0, so no image
    // loads and no thumbnail is added.
    if (obsalioPushStyle.getCarouselObjects() == null
        || obsalioPushStyle.getCarouselObjects().isEmpty()) {
      finalSize = 0;
    } else {
      finalSize = Math.min(obsalioPushStyle.getCarouselObjects().size(), 6);
    }
    new AsyncTask<Void, Void, ArrayList<Bitmap>>() {
      @Override protected ArrayList<Bitmap> doInBackground(Void... voids) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        // Whatever loadImageBitmap returns is added, null included, so bitmaps.get(i) stays
        // aligned with item i.
        for (int i = 0; i < finalSize; i++) {
          Bitmap bitmap = GlideUtil.loadImageBitmap(context,
              obsalioPushStyle.getCarouselObjects().get(i).getPicturePath(), imageWidth,
              imageHeight);
          bitmaps.add(bitmap);
        }

        return bitmaps;
      }

      @Override protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
        super.onPostExecute(bitmaps);
        for (int i = 0; i < finalSize; i++) {
          ObsalioCarouselObject obsalioCarouselObject =
              obsalioPushStyle.getCarouselObjects().get(i);
          // The item at the wrapped start index fills the large image, texts and buy button, and
          // gets the highlighted thumbnail; every other item gets only a plain thumbnail.
          if (i == currentStartIndex) {
            // A null bitmap keeps the layout's default large image.
            if (bitmaps.get(i) != null) {
              bigView.setImageViewBitmap(R.id.ivImage, bitmaps.get(i));
            }
            if (!TextUtils.isEmpty(obsalioCarouselObject.getContextTitle())) {
              bigView.setTextViewText(R.id.tvTitle, obsalioCarouselObject.getContextTitle());
            }
            if (!TextUtils.isEmpty(obsalioCarouselObject.getContextText())) {
              bigView.setTextViewText(R.id.tvContent, obsalioCarouselObject.getContextText());
            }
            if (!TextUtils.isEmpty(obsalioCarouselObject.getButtonText())) {
              bigView.setTextViewText(R.id.tvBuy, obsalioCarouselObject.getButtonText());
            }
            if (!TextUtils.isEmpty(obsalioCarouselObject.getButtonBackgroundColor())) {
              // An unparseable colour leaves the buy button's layout background.
              try {
                bigView.setInt(R.id.tvBuy, "setBackgroundColor",
                    Color.parseColor(obsalioCarouselObject.getButtonBackgroundColor()));
              } catch (IllegalArgumentException ignored) {
              }
            }
            // Both the large image and the buy area send OPEN for this item's index.
            bigView.setOnClickPendingIntent(R.id.ivImage,
                CarouselPushManager.this.getCarouselActionPendingIntent(data, "com.obsalio.push.intent.carousel.OPEN", i));
            bigView.setOnClickPendingIntent(R.id.rlBuy,
                CarouselPushManager.this.getCarouselActionPendingIntent(data, "com.obsalio.push.intent.carousel.OPEN", i));
            bigView.addView(R.id.glThumps,
                createProductDiscoveryThumpItem(data, bitmaps.get(i), i, true));
          } else {
            bigView.addView(R.id.glThumps,
                createProductDiscoveryThumpItem(data, bitmaps.get(i), i, false));
          }
        }
        // Posted once, after every thumbnail has been added.
        CarouselPushManager.this.notifyManager(bigView, notificationBuilder, obsalioPushObject);
        bitmaps.clear();
      }
    }.execute();
  }

  /**
   * Builds one grid thumbnail. The current item's corner frames get the #C1C1C1 colour and the
   * others are transparent. A null bitmap keeps the layout's image, and a tap sends ITEM with the
   * thumbnail's index.
   */
  private RemoteViews createProductDiscoveryThumpItem(Bundle data, Bitmap logoBmp,
      int thumbIndex, boolean isCurrent) {
    RemoteViews thumbnailItemRemoteViews =
        new RemoteViews(context.getPackageName(),
            R.layout.obsalio_product_discovery_notification_thump_item);
    if (isCurrent) {
      thumbnailItemRemoteViews.setInt(R.id.flLeftCorner, "setBackgroundColor",
          Color.parseColor("#C1C1C1"));
      thumbnailItemRemoteViews.setInt(R.id.flRightCorner, "setBackgroundColor",
          Color.parseColor("#C1C1C1"));
    } else {
      thumbnailItemRemoteViews.setInt(R.id.flLeftCorner, "setBackgroundColor",
          Color.TRANSPARENT);
      thumbnailItemRemoteViews.setInt(R.id.flRightCorner, "setBackgroundColor",
          Color.TRANSPARENT);
    }

    if (logoBmp != null) {
      thumbnailItemRemoteViews.setImageViewBitmap(R.id.ivItemImage, logoBmp);
    }
    thumbnailItemRemoteViews.setOnClickPendingIntent(R.id.ivItemImage,
        getCarouselActionPendingIntent(data, "com.obsalio.push.intent.carousel.ITEM", thumbIndex));
    return thumbnailItemRemoteViews;
  }

  /**
   * Reads the stored index, 0 when the key is absent, and wraps it around the list. A value below
   * the start index goes to the last item, and one at or past the size goes back to the start.
   * With 4 items, -1 gives 3, 4 gives 0 and 2 stays 2.
   */
  private int getCarouselCurrentStartIndex(Bundle data, ObsalioPushStyle obsalioPushStyle) {
    int currentIndex = data.getInt(KEY_CAROUSEL_PUSH_START_INDEX);
    // A missing item list counts as an empty one.
    int size = obsalioPushStyle.getCarouselObjects() == null ? 0 : obsalioPushStyle.getCarouselObjects().size();
    if (currentIndex < CAROUSEL_PUSH_START_INDEX) {
      return size - 1;
    } else if (currentIndex >= size) {
      return CAROUSEL_PUSH_START_INDEX;
    }

    return currentIndex;
  }

  /**
   * Writes the index into the caller's Bundle itself, so that Bundle holds whichever index was set
   * last. The Intent takes the extras at this point, so each PendingIntent keeps its own index. A
   * random request code keeps same-action PendingIntents from overwriting each other's extras
   * under FLAG_UPDATE_CURRENT, because extras are not compared when matching. The package
   * restriction sends the broadcast only to this app.
   */
  private PendingIntent getCarouselActionPendingIntent(Bundle data, String action, int index) {
    Intent intent = new Intent(action);
    data.putInt(KEY_CAROUSEL_PUSH_START_INDEX, index);
    intent.putExtras(data);
    intent.setPackage(context.getPackageName());
    return PendingIntent.getBroadcast(context, new Random().nextInt(), intent,
        PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * If the notification is already showing, a re-render such as a page change does not alert
   * again. The custom view is set as the expanded layout after building, from Jelly Bean on, where
   * that field exists.
   */
  private void notifyManager(RemoteViews customView, NotificationCompat.Builder notificationBuilder, ObsalioPushObject obsalioPushObject) {
    if (this.notificationHelper.isNotificationActive(obsalioPushObject)) {
      notificationBuilder.setOnlyAlertOnce(true);
    }

    Notification notification = notificationBuilder.build();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      notification.bigContentView = customView;
    }

    this.notificationHelper.notifyNotification(obsalioPushObject, notification);
  }
}
