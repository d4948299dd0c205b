/*
 * Reads the status, pageSize and includeExpiredObjects arguments from a Flutter MethodCall, passes
 * them to an ObsalioCategoryFilter builder and returns the built filter.
 */
package com.obsalio.obsalio_flutter_sdk;

import com.obsalio.ObsalioCategoryFilter;

import io.flutter.plugin.common.MethodCall;

class CategoryFilterParser {

    static ObsalioCategoryFilter buildCategoryFilter(MethodCall call) {
        ObsalioCategoryFilter.Builder builder = new ObsalioCategoryFilter.Builder();

        // Each argument is unboxed into a primitive, so a missing or null argument throws
        // NullPointerException here.
        int status = call.argument("status");
        int pageSize = call.argument("pageSize");
        boolean includeExpiredObjects = call.argument("includeExpiredObjects");

        builder.status(status)
                .pageSize(pageSize)
                .includeExpiredObjects(includeExpiredObjects);

        return builder.build();
    }
}
