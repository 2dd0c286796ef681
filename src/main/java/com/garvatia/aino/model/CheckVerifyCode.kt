/*
 * Wraps an integer verify code, which Gson maps to the verify_code JSON key.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class CheckVerifyCode(
    @SerializedName("verify_code")
    val verifyCode: Int
)
