/*
 * Declares Retrofit calls whose relative paths come whole from the caller through @Url; both POST
 * calls ignore the response body.
 */
package com.belraria.bluirays.ui.common

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiService {

    @POST
    suspend fun bookAppointment(@Url url: String, @Body appointment: Appointment): Response<Void?>

    @GET
    suspend fun loginUser(@Url url: String): Response<Any>

    @POST
    suspend fun userRegistration(
        @Url url: String,
        @Body postBody: Registration
        ): Response<Void?>
}
