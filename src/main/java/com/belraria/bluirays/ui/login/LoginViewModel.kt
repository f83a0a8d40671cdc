/*
 * Holds the state of the login screens. Form input is checked into LoginFormState. Login and
 * registration calls go to LoginRepository in viewModelScope, and their outcomes come back through
 * LiveData that fragments observe. A login succeeds only if the repository verifies the user and
 * the returned record text also holds the entered password. Registration is published as a
 * Boolean, where null means no result yet.
 */
package com.belraria.bluirays.ui.login

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belraria.bluirays.R
import com.belraria.bluirays.data.LoginRepository
import com.belraria.bluirays.data.Result
import com.belraria.bluirays.ui.common.Registration
import kotlinx.coroutines.launch

class LoginViewModel(private val loginRepository: LoginRepository) : ViewModel() {
    companion object {
        val KEY_NAME = "Name"
        val KEY_PASSWORD = "Password"
    }
    private val _loginForm = MutableLiveData<LoginFormState>()
    val loginFormState: LiveData<LoginFormState> = _loginForm

    private val _loginResult = MutableLiveData<LoginResult>()
    val loginResult: LiveData<LoginResult> = _loginResult

    private val userRegistered = MutableLiveData<Boolean>()
    val userRegistration: LiveData<Boolean> = userRegistered


    fun login(username: String, password: String) {
        viewModelScope.launch {
            val loginStatus = loginRepository.verifyUsername(username, password)
            // Any non-Success result, and any exception from the match below, gives the same
            // login_failed error, so the UI cannot tell these causes apart.
            if (loginStatus is Result.Success) {
                try {
                    // The user's record as map text: match its whole password field.
                    if (loginStatus.data.contains(Regex("[{ ]password=${Regex.escape(password)}[,}]"))) {
                        _loginResult.value =
                            LoginResult(success = LoggedInUserView(username))
                    } else {
                        _loginResult.value = LoginResult(error = R.string.login_failed)
                    }
                } catch (e: Exception) {
                    _loginResult.value = LoginResult(error = R.string.login_failed)
                }
            } else {
                _loginResult.value = LoginResult(error = R.string.login_failed)
            }
        }
    }

    /**
     * Checks run in a fixed order and report only the first problem, so an invalid username hides
     * any password error; the form is valid only when both checks pass.
     */
    fun loginDataChanged(username: String, password: String) {
        if (!isUserNameValid(username)) {
            _loginForm.value = LoginFormState(usernameError = R.string.invalid_username)
        } else if (!isPasswordValid(password)) {
            _loginForm.value = LoginFormState(passwordError = R.string.invalid_password)
        } else {
            _loginForm.value = LoginFormState(isDataValid = true)
        }
    }

    fun registerUser(registration: Registration) {
        // Cleared synchronously before the call, so an observer attached afterwards does not react
        // to an earlier result.
        userRegistered.value = null
        viewModelScope.launch {
            userRegistered.value = loginRepository.registerUser(registration)
        }
    }

    private fun isUserNameValid(username: String): Boolean {
        return if (username.contains('@')) {
            Patterns.EMAIL_ADDRESS.matcher(username).matches()
        } else {
            username.isNotBlank()
        }
    }

    private fun isPasswordValid(password: String): Boolean {
        // Needs at least two characters: "a" fails and "ab" passes.
        return password.length > 1
    }
}
