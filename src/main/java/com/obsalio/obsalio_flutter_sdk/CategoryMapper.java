/*
 * Converts a list of ObsalioCategory objects into string-keyed maps, one per category, in list
 * order. The status and the last message are stored as JSON strings produced by Gson. The last
 * message is first flattened through PushObjectMapper.pushObjectToMap.
 */
package com.obsalio.obsalio_flutter_sdk;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obsalio.ObsalioCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class CategoryMapper {
    private static HashMap<String, Object> categoryToMap(ObsalioCategory category) {
        HashMap<String, Object> categoryMap = new HashMap<>();
        categoryMap.put("category_name", category.getCategoryName());
        // Status is stored as serialized JSON text, not as an object, so the receiver gets a
        // string to parse.
        categoryMap.put("category_status", new Gson().toJson(category.getStatus(), JsonObject.class));
        categoryMap.put("category_read_count", category.getReadCount());
        categoryMap.put("category_unread_count", category.getUnReadCount());
        categoryMap.put("category_deleted_count", category.getDeletedCount());
        // A null last message gives an empty map from pushObjectToMap, which Gson writes as the
        // string "{}".
        categoryMap.put("category_last_message", new Gson().toJson(PushObjectMapper.pushObjectToMap(category.getLastMessage())));
        return categoryMap;
    }

    /**
     * An empty input list yields an empty result list.
     */
    static List<HashMap<String, Object>> categoriesToMaps(List<ObsalioCategory> categoryList) {
        List<HashMap<String, Object>> categories = new ArrayList<>();
        for (ObsalioCategory category : categoryList) {
            categories.add(categoryToMap(category));
        }
        return categories;
    }
}
