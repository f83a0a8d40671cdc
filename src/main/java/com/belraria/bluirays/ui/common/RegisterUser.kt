/*
 * Holds a new user's profile and login credentials as strings, including age, serialized by Gson
 * under the keys named in SerializedName.
 */
package com.belraria.bluirays.ui.common

import com.google.gson.annotations.SerializedName

data class RegisterUser (
    @SerializedName("name") val name: String,
    @SerializedName("email") val email: String,
    @SerializedName("contact") val contact: String,
    @SerializedName("address") val address: String,
    @SerializedName("gender") val gender: String,
    @SerializedName("age") val age: String,
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String,
)
