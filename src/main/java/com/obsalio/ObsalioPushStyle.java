/*
 * Holds a push's display settings as Gson reads them. For the Flutter side, it also turns its
 * carousel items into plain maps. Names such as smallIconName and sound are resource names that
 * callers resolve, as ObsalioUtils does.
 */
package com.obsalio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * How a push is drawn (Gson; the JSON keys are the field names). pushStyle: 2 slider, 3 carousel,
 * 4 product discovery, anything else a plain notification.
 */
public class ObsalioPushStyle {

  private String contentTitle;
  private String contentText;
  private String subText;
  private String smallIconName;
  private String accentColor;
  private String lightColor;
  private String sound;
  private boolean vibrate;
  private boolean lights;
  /**
   * Defaults to true, so a push whose JSON omits badge still shows one. Gson keeps the field
   * initialiser when the key is absent, whereas the other booleans fall back to false.
   */
  private boolean badge = true;
  private boolean highPriority;
  private String channelId;
  private String channelName;
  /**
   * 0 when the key is absent, which falls into the plain-notification case.
   */
  private int pushStyle;
  private String bigPicturePath;
  private List<ObsalioCarouselObject> carouselObjects;

  public String getContentTitle() {
    return contentTitle;
  }

  public String getContentText() {
    return contentText;
  }

  public String getSubText() {
    return subText;
  }

  public String getSmallIconName() {
    return smallIconName;
  }

  public String getAccentColor() {
    return accentColor;
  }

  public String getLightColor() {
    return lightColor;
  }

  /** A raw resource name. */
  public String getSound() {
    return sound;
  }

  public boolean shouldVibrate() {
    return vibrate;
  }

  public boolean shouldEnableLights() {
    return lights;
  }

  public boolean shouldShowBadge() {
    return badge;
  }

  public boolean isHighPriority() {
    return highPriority;
  }

  public String getChannelId() {
    return channelId;
  }

  public String getChannelName() {
    return channelName;
  }

  public int getPushStyle() {
    return pushStyle;
  }

  public String getBigPicturePath() {
    return bigPicturePath;
  }

  public List<ObsalioCarouselObject> getCarouselObjects() {
    return carouselObjects;
  }

  /** The carousel items as maps (for the Flutter channel), or null. */
  public List<HashMap<String, Object>> retrieveCarouselObjects() {
    if (carouselObjects == null) {
      return null;
    }
    // Each item becomes a fresh map, with contextTitle and contextText renamed to title and text,
    // and null values are kept as null entries. For example, two items give a two-element list in
    // the same order, and an empty item list gives an empty list rather than null.
    List<HashMap<String, Object>> items = new ArrayList<>();
    for (ObsalioCarouselObject item : carouselObjects) {
      HashMap<String, Object> map = new HashMap<>();
      map.put("picturePath", item.getPicturePath());
      map.put("title", item.getContextTitle());
      map.put("text", item.getContextText());
      map.put("buttonText", item.getButtonText());
      map.put("buttonBackgroundColor", item.getButtonBackgroundColor());
      items.add(map);
    }
    return items;
  }
}
