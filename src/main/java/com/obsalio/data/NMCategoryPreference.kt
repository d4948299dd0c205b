package com.obsalio.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The user's opt-in for one message category.
 */
class NMCategoryPreference(
    @Expose
    @SerializedName("id")
    val categoryId: Int? = null,
    @Expose
    @SerializedName("name")
    val categoryName: String? = null,
    @Expose
    @SerializedName("optIn")
    val optInStatus: Boolean? = null
)
