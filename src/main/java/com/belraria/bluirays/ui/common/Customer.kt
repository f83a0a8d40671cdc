/*
 * Holds a customer's contact details, requested date_time, urgancy and message as strings, with
 * JSON keys taken by Gson from SerializedName.
 */
package com.belraria.bluirays.ui.common

import com.google.gson.annotations.SerializedName

data class Customer (
    @SerializedName("name") val name: String,
    @SerializedName("email") val email: String,
    @SerializedName("contact") val contact: String,
    @SerializedName("address") val address: String,
    @SerializedName("date_time") val date_time: String,
    @SerializedName("urgancy") val urgancy: String,
    @SerializedName("message") val message: String,
)
