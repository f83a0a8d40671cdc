/*
 * Holds a booking's customer, which Gson serializes under the key customer.
 */
package com.belraria.bluirays.ui.common

import com.google.gson.annotations.SerializedName

data class Appointment (
    @SerializedName("customer")
    val customer: Customer
)
