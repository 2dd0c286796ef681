/*
 * Holds update and force flags, a version_name string and UpdateChange entries.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class AndroidUpdate(
    val update: Boolean,
    val force: Boolean,

    @SerializedName("version_name")
    val versionName: String,

    val list: List<UpdateChange>
)
