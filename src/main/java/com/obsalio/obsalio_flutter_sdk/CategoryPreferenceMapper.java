/*
 * Copies the id, name and opt-in status of each NMCategoryPreference into its own new map, under
 * the keys categoryId, categoryName and optInStatus. The maps are returned in input order.
 */
package com.obsalio.obsalio_flutter_sdk;

import com.obsalio.data.NMCategoryPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class CategoryPreferenceMapper {
    public static List<HashMap<String, Object>> toPreferenceMaps(List<NMCategoryPreference> preferences) {
        List<HashMap<String, Object>> preferenceMaps = new ArrayList<>();
        // An empty preference list gives an empty result.
        for (NMCategoryPreference preference : preferences) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("categoryId", preference.getCategoryId());
            map.put("categoryName", preference.getCategoryName());
            map.put("optInStatus", preference.getOptInStatus());
            preferenceMaps.add(map);
        }
        return preferenceMaps;
    }
}
