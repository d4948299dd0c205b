/*
 * Builds an ObsalioInboxFilter from four arguments of a Flutter MethodCall: status, categories,
 * pageSize and includeExpiredObjects. Each value goes to the builder unchanged.
 */
package com.obsalio.obsalio_flutter_sdk;

import com.obsalio.ObsalioInboxFilter;

import io.flutter.plugin.common.MethodCall;

import java.util.List;

class InboxFilterParser {

    static ObsalioInboxFilter buildInboxFilter(MethodCall call) {
        ObsalioInboxFilter.Builder builder = new ObsalioInboxFilter.Builder();

        int status = call.argument("status");
        // categories is read as a raw List, so its element type is not checked before it reaches
        // the builder.
        List categories = call.argument("categories");
        int pageSize = call.argument("pageSize");
        boolean includeExpiredObjects = call.argument("includeExpiredObjects");

        builder.status(status)
                .categories(categories)
                .pageSize(pageSize)
                .includeExpiredObjects(includeExpiredObjects);

        return builder.build();
    }

}
