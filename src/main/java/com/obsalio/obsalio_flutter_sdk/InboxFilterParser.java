package com.obsalio.obsalio_flutter_sdk;

import com.obsalio.ObsalioInboxFilter;

import channel.CallArguments;

import java.util.List;

class InboxFilterParser {

    /**
     * Same keys as the category filter, plus "categories", which is passed through as a raw List
     * with no check on its elements.
     */
    static ObsalioInboxFilter buildInboxFilter(CallArguments args) {
        ObsalioInboxFilter.Builder builder = new ObsalioInboxFilter.Builder();

        int status = args.argument("status");
        List categories = args.argument("categories");
        int pageSize = args.argument("pageSize");
        boolean includeExpiredObjects = args.argument("includeExpiredObjects");

        builder.status(status)
                .categories(categories)
                .pageSize(pageSize)
                .includeExpiredObjects(includeExpiredObjects);

        return builder.build();
    }

}
