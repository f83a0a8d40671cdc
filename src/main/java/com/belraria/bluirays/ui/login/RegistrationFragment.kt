/*
 * Shows the account creation form and checks that every field is filled and a gender is chosen. It
 * then sends the details to LoginViewModel as a Registration and waits for the Boolean result. The
 * host activity must provide the toolbar and progress listeners, which onAttach stores before any
 * view work; initUI then sets up the toolbar and the button. A click either reveals the error text
 * or shows the progress dialog and runs createAccount. Its one-shot observer hides the dialog,
 * shows a toast and, on success, navigates to login.
 */
package com.belraria.bluirays.ui.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.belraria.bluirays.IToolbarListener
import com.belraria.bluirays.R
import com.belraria.bluirays.ui.common.IProgreessListener
import com.belraria.bluirays.ui.common.RegisterUser
import com.belraria.bluirays.ui.common.Registration

class RegistrationFragment : Fragment() {

    private lateinit var loginViewModel: LoginViewModel
    private lateinit var mProgresssListener: IProgreessListener
    private lateinit var mToolbarListener: IToolbarListener

    private lateinit var mView: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Owned by this fragment, so the registration state lasts as long as the fragment, not the
        // activity.
        loginViewModel = ViewModelProvider(this, LoginViewModelFactory())
            .get(LoginViewModel::class.java)
        mView = inflater.inflate(R.layout.fragment_registration, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    private fun initUI() {
        // Relies on onAttach having already set both listeners; reading a lateinit field that was
        // never set would throw.
        mToolbarListener.showToolbar()
        mToolbarListener.setTitle("Create Account")

        val btnCreateAccount = requireView().findViewById<AppCompatButton>(R.id.btnCreateAccount)

        btnCreateAccount.setOnClickListener {
            // validateFields returns true for an invalid form, so the true branch is the error
            // path.
            if (validateFields()) {
                val tvError = requireView().findViewById<AppCompatTextView>(R.id.tvRegistrationError)
                tvError.visibility = View.VISIBLE
            } else {
                mProgresssListener.showProgressDialog()
                createAccount()
            }
        }
    }

    private fun createAccount() {
        val radioGroup = requireView().findViewById<RadioGroup>(R.id.radioGroupGender)
        val selectedGenderId = radioGroup.checkedRadioButtonId
        // Looked up by the checked button id. createAccount runs only after validateFields has
        // confirmed that some button is checked, so the id here is not NO_ID.
        val radioButton = mView.findViewById<RadioButton>(selectedGenderId)

        val fullname = requireView().findViewById<AppCompatEditText>(R.id.etFullName).text.toString()
        val email = requireView().findViewById<AppCompatEditText>(R.id.etEmail).text.toString()
        val phoneNumber = requireView().findViewById<AppCompatEditText>(R.id.etPhoneNumber).text.toString()
        val address = requireView().findViewById<AppCompatEditText>(R.id.etAddress).text.toString()
        val gender = radioButton.text.toString()
        val age = requireView().findViewById<AppCompatEditText>(R.id.etAge).text.toString()
        val username = requireView().findViewById<AppCompatEditText>(R.id.etUsername).text.toString()
        val password = requireView().findViewById<AppCompatEditText>(R.id.etPassword).text.toString()

        val registerUserModel = RegisterUser(
            name = fullname,
            email = email,
            contact = phoneNumber,
            address = address,
            gender = gender,
            age = age,
            username = username,
            password = password
        )

        val registration = Registration(
            user = registerUserModel
        )

        // The ViewModel resets the result to null before this observer is attached, so the
        // observer starts from a pending state, not from a stale result.
        loginViewModel.registerUser(registration)
        AddUserRegistrationObserver()
    }

    private fun AddUserRegistrationObserver() {
        // Null (pending) values are ignored. The first true or false is handled once, and then
        // every observer on this LiveData for the view's lifecycle is removed, so the next click
        // adds one fresh observer instead of stacking them.
        loginViewModel.userRegistration.observe(viewLifecycleOwner, Observer { registrationResult ->
            if (registrationResult != null) {
                if (registrationResult) {
                    mProgresssListener.hideProgressDialog()
                    Toast.makeText(requireContext(), "Registration Done!! Now you can login..", Toast.LENGTH_SHORT).show()
                    navigateToNextScreen(R.id.nav_register_to_nav_login)
                } else {
                    mProgresssListener.hideProgressDialog()
                    Toast.makeText(requireContext(), "Some error occurred..!!Please try again..", Toast.LENGTH_SHORT).show()
                }
                loginViewModel.userRegistration.removeObservers(viewLifecycleOwner)
            }
        })
    }

    // Returns true when any field is empty or no gender is selected
    private fun validateFields(): Boolean {
        val radioGroup = requireView().findViewById<RadioGroup>(R.id.radioGroupGender)
        val selectedGenderId = radioGroup.checkedRadioButtonId
        // Empty text, or NO_ID for the gender group, counts as missing; text made only of spaces
        // is not empty and passes.
        return requireView().findViewById<AppCompatEditText>(R.id.etFullName).text.isNullOrEmpty()
                || requireView().findViewById<AppCompatEditText>(R.id.etAddress).text.isNullOrEmpty()
                || requireView().findViewById<AppCompatEditText>(R.id.etAge).text.isNullOrEmpty()
                || requireView().findViewById<AppCompatEditText>(R.id.etEmail).text.isNullOrEmpty()
                || requireView().findViewById<AppCompatEditText>(R.id.etUsername).text.isNullOrEmpty()
                || requireView().findViewById<AppCompatEditText>(R.id.etPassword).text.isNullOrEmpty()
                || requireView().findViewById<AppCompatEditText>(R.id.etPhoneNumber).text.isNullOrEmpty()
                || selectedGenderId == View.NO_ID
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each check throws if its interface is missing, so an unsuitable host fails at attach
        // time, before initUI could reach an unset listener.
        if (context is IToolbarListener) {
            mToolbarListener = context
        } else {
            throw IllegalStateException("Required interface is not implemented")
        }
        if (context is IProgreessListener) {
            mProgresssListener = context
        } else {
            throw IllegalStateException("Required interface is not implemented")
        }
    }

    /**
     * Runs a navigation action or destination id with an optional argument bundle, which is null
     * when none is passed.
     */
    private fun navigateToNextScreen(destinationId: Int, bundle: Bundle? = null) =
        findNavController().navigate(destinationId, bundle)
}
