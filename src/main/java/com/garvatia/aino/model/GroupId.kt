/*
 * Nullable group id, mapped by Gson to the JSON key group_id.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class GroupId(@SerializedName("group_id") val id: Long?)
