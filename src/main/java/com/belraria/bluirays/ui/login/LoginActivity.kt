package com.belraria.bluirays.ui.login

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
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

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The toolbar's navigation icon acts like the system back button.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }
}

/**
 * Calls afterTextChanged with the new text after each change of this EditText.
 */
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    doAfterTextChanged { afterTextChanged(it.toString()) }
}
