package com.obsalio.events.tracking

/**
 * Actions reported on views; [value] is the code sent under "ed" and registered as "at".
 */
enum class ViewActionType(val value: Int) {
    CLICK(1),
    INPUT(2)
}
