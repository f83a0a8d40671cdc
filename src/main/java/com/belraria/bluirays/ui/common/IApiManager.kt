/*
 * Suspending calls that save appointments or registrations and verify usernames.
 */
package com.belraria.bluirays.ui.common

interface IApiManager {
    suspend fun saveAppointment(appointment: Appointment) : Boolean
    suspend fun saveUser(registration: Registration) : Boolean
    suspend fun verifyUser(username:String) : String
}
