/*
 * Wraps a RegisterUser under the JSON key user for Gson serialization.
 */
package com.belraria.bluirays.ui.common

import com.google.gson.annotations.SerializedName

data class Registration (
    @SerializedName("user") val user: RegisterUser,
)
