package com.belraria.bluirays.ui.login

import android.os.Bundle
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.belraria.bluirays.BaseActivity
import com.belraria.bluirays.R

/**
 * Hosts the login graph: LoginFragment, then RegistrationFragment.
 */
class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setupToolbar()
    }
}

/**
 * Calls afterTextChanged with the new text after each change of this EditText.
 */
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    doAfterTextChanged { afterTextChanged(it.toString()) }
}
