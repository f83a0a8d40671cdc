package com.belraria.bluirays.ui.login

/**
 * Shell Class to hold login success or failure information.
 *
 */

data class LoginResult(
    val success: LoggedInUserView? = null,
    val error: Int? = null
)
