/*
 * Sends appointment, registration and login requests to a remote database through Retrofit, each
 * path built from a URL-encoded name. Any exception or non-200 status becomes false or an empty
 * string instead of propagating, so callers only see success flags or text.
 */
package com.belraria.bluirays.ui.common

import android.net.Uri
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A Retrofit instance can be passed in; otherwise one with a Gson converter is built, whose base
 * URL comes from the database.url system property.
 */
class ApiManager constructor(retrofit: Retrofit? = null): IApiManager {

    private val mRetrofitClient = retrofit ?: Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create())
        .baseUrl(System.getProperty("database.url", "https://realtime-db.example/"))
        .build()

    private val mApiService = mRetrofitClient.create(ApiService::class.java)

    override suspend fun saveAppointment(appointment: Appointment): Boolean = withContext(Dispatchers.IO) {

        return@withContext try {
            // Only one leading space is removed, so "  ab" is sent as "%20ab".
            val id = Uri.encode(appointment.customer.name.removePrefix(" "))

            val response = mApiService.bookAppointment("$id.json?auth=YOUR_DATABASE_SECRET", appointment)

            response.code() == HttpURLConnection.HTTP_OK
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun saveUser(registration: Registration) : Boolean {
        return try {
            val id = Uri.encode(registration.user.username.removePrefix(" "))

            val response = mApiService.userRegistration("$id.json?auth=YOUR_DATABASE_SECRET", registration)

            response.code() == HttpURLConnection.HTTP_OK
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun verifyUser(username: String): String {
        return try {
            val response = mApiService.loginUser("${Uri.encode(username)}.json?auth=YOUR_DATABASE_SECRET")
            response.body()?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
