/*
 * Flattens an ObsalioPushObject into a string-keyed map. For a non-null object it always writes
 * six core keys and adds the other keys only when their source value is present. Timestamps become
 * formatted date strings, custom JSON and push actions are parsed into maps with Gson, and
 * interactive actions are written out as a JSON string. pushObjectsToMaps applies the same
 * conversion to each element of a list, and CategoryMapper uses pushObjectToMap for a category's
 * last message.
 */
package com.obsalio.obsalio_flutter_sdk;

import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.obsalio.ObsalioPushObject;
import com.obsalio.ObsalioPushStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class PushObjectMapper {
    static HashMap<String, Object> pushObjectToMap(ObsalioPushObject nmPushObject) {
        HashMap<String, Object> pushObjectMap = new HashMap<>();
        // A null push object gives an empty map rather than null, so CategoryMapper can serialize
        // the result without a check.
        if (nmPushObject == null) return pushObjectMap;

        pushObjectMap.put("pushType", nmPushObject.getPushType());
        pushObjectMap.put("pushId", nmPushObject.getPushId());
        pushObjectMap.put("pushInstanceId", nmPushObject.getPushInstanceId());
        pushObjectMap.put("inboxStatus", nmPushObject.getInboxStatus());
        pushObjectMap.put("category", nmPushObject.getCategory());
        // Gson parses the custom JSON string into a HashMap; JSON numbers arrive as Double by
        // default, so 5 becomes 5.0, and a null string leaves a null value under the key.
        pushObjectMap.put("customJson", new Gson().fromJson(nmPushObject.getCustomJson(), HashMap.class));

        if (nmPushObject.getPopupExpirationTime() != null) {
            // DateFormat formats the millisecond value in the device's default time zone with a
            // 24-hour HH field, so a 3 PM expiry reads as 15:00:00; sendDate below uses the same
            // pattern.
            pushObjectMap.put("expireTime", String.valueOf(DateFormat.format("yyyy-MM-dd HH:mm:ss", nmPushObject.getPopupExpirationTime().longValue())));
        }

        if (nmPushObject.getDeepLink() != null) {
            pushObjectMap.put("action_deeplink_url", String.valueOf(nmPushObject.getDeepLink()));
        }

        if (nmPushObject.getExternalId() != null) {
            pushObjectMap.put("externalId", nmPushObject.getExternalId());
        }

        // The key is left out both for a null category list and for an empty one.
        if (nmPushObject.getCategories() != null && !nmPushObject.getCategories().isEmpty()) {
            pushObjectMap.put("categories", nmPushObject.getCategories());
        }

        if (nmPushObject.getInteractiveActions() != null && !nmPushObject.getInteractiveActions().isEmpty()) {
            // Interactive actions are stored as a JSON string, while categories above are stored
            // as the list itself.
            pushObjectMap.put("interactiveActions", new Gson().toJson(nmPushObject.getInteractiveActions()));
        }

        // Each style field is added only when non-null, so a style that has only a title adds just
        // the title key.
        if (nmPushObject.getPushStyle() != null) {
            ObsalioPushStyle pushStyle = nmPushObject.getPushStyle();

            if (pushStyle.getContentTitle() != null) {
                pushObjectMap.put("title", pushStyle.getContentTitle());
            }

            if (pushStyle.getSubText() != null) {
                pushObjectMap.put("subtitle", pushStyle.getSubText());
            }

            if (pushStyle.getContentText() != null) {
                pushObjectMap.put("body", pushStyle.getContentText());
            }

            if (pushStyle.getBigPicturePath() != null) {
                pushObjectMap.put("mediaAttachmentURL", pushStyle.getBigPicturePath());
            }

            if (pushStyle.retrieveCarouselObjects() != null) {
                pushObjectMap.put("carousel", pushStyle.retrieveCarouselObjects());
            }
        }

        if (nmPushObject.getSendDate() != null) {
            pushObjectMap.put("sendDate", String.valueOf(DateFormat.format("yyyy-MM-dd HH:mm:ss", nmPushObject.getSendDate().longValue())));
        }

        // action_webpage_url is read only when a push action exists, so a web page URL without a
        // push action is dropped.
        if (nmPushObject.getPushAction() != null) {
            pushObjectMap.put("pushAction", new Gson().fromJson(nmPushObject.getPushAction(), HashMap.class));

            if (nmPushObject.getWebPageUrl() != null) {
                pushObjectMap.put("action_webpage_url", nmPushObject.getWebPageUrl());
            }
        }

        return pushObjectMap;
    }

    /**
     * Entries keep input order, and a null element becomes an empty map.
     */
    static List<HashMap<String, Object>> pushObjectsToMaps(List<ObsalioPushObject> pushObjectsList) {
        List<HashMap<String, Object>> pushObjects = new ArrayList<>();
        for (ObsalioPushObject pushObject : pushObjectsList) {
            pushObjects.add(pushObjectToMap(pushObject));
        }
        return pushObjects;
    }
}
