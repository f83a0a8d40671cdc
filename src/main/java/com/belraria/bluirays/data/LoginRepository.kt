/*
 * Runs login and registration lookups on the IO dispatcher through one ApiManager; login returns a
 * Result holding the fetched user text or an IOException, and registration returns a Boolean.
 */
package com.belraria.bluirays.data

import com.belraria.bluirays.ui.common.ApiManager
import com.belraria.bluirays.ui.common.Registration
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Class that requests authentication and user information from the remote data source.
 */
class LoginRepository {

    private val mApiManager = ApiManager()

    suspend fun verifyUsername(username: String, password: String): Result<String> =
        withContext(Dispatchers.IO) {
            try {
                val user = mApiManager.verifyUser(username)

                // The API manager returns an empty string both for a missing body and for a failed
                // request, so either case becomes a login error.
                if (user.isNotEmpty()) {
                    Result.Success(user)
                } else {
                    Result.Error(IOException("Error logging in"))
                }
            } catch (t: Throwable) {
                Result.Error(IOException("Error logging in", t))
            }
        }

    suspend fun registerUser(registration: Registration) : Boolean =
        withContext(Dispatchers.IO) {
            return@withContext try {
                mApiManager.saveUser(registration)
            } catch (e: Exception) {
                false
            }
        }
}
