/*
 * Runs a login screen. When the view is created it gets a LoginViewModel and a PreferenceUtil
 * instance, then wires up the username and password fields, the login button and a create-account
 * link. Each edit sends both field values to loginDataChanged, and the resulting loginFormState
 * enables the button and sets field errors. A button click or the keyboard Done action calls
 * login. The loginResult observer hides the progress dialog and then shows a failure toast, or
 * stores the user name and a logged-in flag and finishes the activity.
 */
package com.belraria.bluirays.ui.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.belraria.bluirays.IToolbarListener
import com.belraria.bluirays.R
import com.belraria.bluirays.ui.common.IProgreessListener
import com.belraria.bluirays.ui.common.PreferenceUtil

class LoginFragment : Fragment() {
    /**
     * Both listeners are the host activity itself, assigned in onAttach, so using them before
     * attach throws because they are lateinit.
     */
    private lateinit var mToolbarListener: IToolbarListener
    private lateinit var mProgresssListener: IProgreessListener
    private lateinit var loginViewModel: LoginViewModel
    private lateinit var mPreferenceUtil: PreferenceUtil


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the same ViewModel instance is returned after a
        // configuration change.
        loginViewModel = ViewModelProvider(this, LoginViewModelFactory())
            .get(LoginViewModel::class.java)

        // init runs with the current context on every view creation, before getInstance is read.
        PreferenceUtil.init(requireContext())
        mPreferenceUtil = PreferenceUtil.getInstance()


        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        // Both observers use viewLifecycleOwner, so they are dropped when the view is destroyed
        // and re-added with the next view.
        addLoginResultObserver()
        addLoginFormStateObserver()
    }

    private fun addLoginFormStateObserver() {
        loginViewModel.loginFormState.observe(viewLifecycleOwner,
            Observer {
                // A null form state is ignored, leaving the button and errors as they were.
                val loginState = it ?: return@Observer

                // The button stays disabled until the ViewModel reports both inputs valid.
                requireView().findViewById<Button>(R.id.login).isEnabled = loginState.isDataValid

                // Errors arrive as string resource ids and are resolved here with getString.
                if (loginState.usernameError != null) {
                    requireView().findViewById<AppCompatEditText>(R.id.etUsername)
                        .error = getString(loginState.usernameError)
                }
                if (loginState.passwordError != null) {
                    requireView().findViewById<AppCompatEditText>(R.id.etPassword)
                        .error = getString(loginState.passwordError)
                }
            })
    }

    private fun addLoginResultObserver() {
        loginViewModel.loginResult.observe(viewLifecycleOwner,
            Observer {
                // error and success are checked separately, so a result carrying both would run
                // both branches.
                it.error?.let {
                    mProgresssListener.hideProgressDialog()
                    showLoginFailed()
                }

                it.success?.let {
                    mProgresssListener.hideProgressDialog()
                    updateUiWithUser(it)
                }
            })
    }

    private fun initUI() {
        mToolbarListener.apply {
            showToolbar()
            setTitle("Login")
            showBackButton()
        }

        // Every change reads both fields again, so validation always sees the current username and
        // password pair.
        requireView().findViewById<AppCompatEditText>(R.id.etUsername)
            .afterTextChanged {
                loginViewModel.loginDataChanged(
                    requireView().findViewById<AppCompatEditText>(R.id.etUsername).text.toString(),
                    requireView().findViewById<AppCompatEditText>(R.id.etPassword).text.toString()
                )
            }

        requireView().findViewById<AppCompatEditText>(R.id.etPassword)
            .apply {
                afterTextChanged {
                    loginViewModel.loginDataChanged(
                        requireView().findViewById<AppCompatEditText>(R.id.etUsername).text.toString(),
                        requireView().findViewById<AppCompatEditText>(R.id.etPassword).text.toString()
                    )
                }

                // Only IME_ACTION_DONE starts a login; other actions fall through.
                setOnEditorActionListener { _, actionId, _ ->
                    when (actionId) {
                        EditorInfo.IME_ACTION_DONE ->
                            loginViewModel.login(
                                requireView().findViewById<AppCompatEditText>(R.id.etUsername).text.toString(),
                                requireView().findViewById<AppCompatEditText>(R.id.etPassword).text.toString()
                            )
                    }
                    // Returning false leaves the editor action unconsumed.
                    false
                }
            }

        requireView().findViewById<Button>(R.id.login).apply {
            setOnClickListener {
                // The dialog is shown before the request, and the loginResult observer hides it on
                // success or error.
                mProgresssListener.showProgressDialog()
                loginViewModel.login(
                    requireView().findViewById<AppCompatEditText>(R.id.etUsername).text.toString(),
                    requireView().findViewById<AppCompatEditText>(R.id.etPassword).text.toString()
                )
            }
        }

        requireView().findViewById<AppCompatTextView>(R.id.textCreateAccount).apply {
            setOnClickListener { navigateToNextScreen(R.id.nav_login_to_nav_register) }
        }
    }

    /**
     * The same context must implement both interfaces, otherwise attach fails with
     * IllegalStateException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is IToolbarListener) {
            throw IllegalStateException("Required interface is not implemented")
        }

        mToolbarListener = context
        if (context !is IProgreessListener) {
            throw IllegalStateException("Required interface is not implemented")
        }

        mProgresssListener = context
    }

    /**
     * args defaults to null, so the create-account link navigates without a bundle.
     */
    private fun navigateToNextScreen(@IdRes destId: Int, args: Bundle? = null) {
        findNavController().navigate(
            destId, args
        )
    }

    /**
     * Saves the display name and a true logged-in flag before showing a welcome toast built from
     * the welcome string and the name.
     */
    private fun updateUiWithUser(model: LoggedInUserView) {
        val welcome = getString(R.string.welcome)
        val displayName = model.displayName
        mPreferenceUtil.putString(
            PreferenceUtil.KEY_USER_NAME,
            displayName
        )

        mPreferenceUtil.putBoolean(
            PreferenceUtil.KEY_IS_USER_LOGGEDIN,
            true
        )
        Toast.makeText(
            requireContext(),
            "$welcome $displayName",
            Toast.LENGTH_LONG
        ).show()

        // Finishes the whole host activity rather than navigating within it.
        requireActivity().finish()
    }

    private fun showLoginFailed() {
        Toast.makeText(
            requireContext(),
            "Login Failed...!!",
            Toast.LENGTH_SHORT
        ).show()
    }
}
