package com.obsalio.obsalio_flutter_sdk;

import com.obsalio.ObsalioCategoryFilter;

import channel.CallArguments;

class CategoryFilterParser {

    /**
     * The key strings must match the names the caller sends. Values go to the builder unchanged.
     */
    static ObsalioCategoryFilter buildCategoryFilter(CallArguments args) {
        ObsalioCategoryFilter.Builder builder = new ObsalioCategoryFilter.Builder();

        int status = args.argument("status");
        int pageSize = args.argument("pageSize");
        boolean includeExpiredObjects = args.argument("includeExpiredObjects");

        builder.status(status)
                .pageSize(pageSize)
                .includeExpiredObjects(includeExpiredObjects);

        return builder.build();
    }
}
