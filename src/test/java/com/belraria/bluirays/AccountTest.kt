/*
 * Drives the login and registration screens end to end under Robolectric, against the database
 * that DatabaseRule starts for each test. Registration is checked three ways: a field error, a
 * failed save while the server is stopped, and a retry that returns to the login screen with the
 * user stored. Login is checked for inline field errors, a failed lookup, and a successful one
 * that finishes LoginActivity and updates HomeActivity. Logout is checked for clearing the stored
 * login.
 */
package com.belraria.bluirays

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.navigation.findNavController
import com.belraria.bluirays.ui.common.ApiManager
import com.belraria.bluirays.ui.common.PreferenceUtil
import com.belraria.bluirays.ui.common.RegisterUser
import com.belraria.bluirays.ui.common.Registration
import com.belraria.bluirays.ui.login.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @get:Rule
    val database = DatabaseRule()

    @Test
    fun registrationChecksFieldsPostsTheUserAndReturnsToLogin() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        activity.click(R.id.textCreateAccount)
        // Navigation runs through the main looper, so the looper is idled before the destination
        // is read.
        idle()
        assertEquals(R.id.nav_register, navController.currentDestination!!.id)

        activity.type(R.id.etFullName, "Ann Lee")
        activity.type(R.id.etEmail, "ann@example.com")
        activity.type(R.id.etPhoneNumber, "555 0100")
        activity.type(R.id.etAddress, "1 Main St")
        activity.type(R.id.etAge, "30")
        activity.type(R.id.etUsername, "ann")
        activity.type(R.id.etPassword, "secret")
        // Every text field is filled but no gender is chosen, so submitting must show the error
        // text and open no progress dialog.
        activity.click(R.id.btnCreateAccount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvRegistrationError).visibility)
        assertNull(ShadowDialog.getLatestDialog())

        // Checking the first radio button supplies the gender, which the stored record later shows
        // as Female.
        activity.findViewById<RadioGroup>(R.id.radioGroupGender).getChildAt(0).performClick()
        // With the server stopped, the save fails. The test expects an error toast, a closed
        // progress dialog and no move off the registration screen.
        database.stop()
        activity.click(R.id.btnCreateAccount)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // awaitToast clears the toast it read, so the next call waits for a new one.
        assertEquals("Some error occurred..!!Please try again..", awaitToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(R.id.nav_register, navController.currentDestination!!.id)

        // The retry must report its own result, not the failure before it.
        database.restart()
        activity.click(R.id.btnCreateAccount)
        assertEquals("Registration Done!! Now you can login..", awaitToast())
        assertEquals(R.id.nav_login, navController.currentDestination!!.id)
        // Reads the record straight from the server. The raw answer is the assertion message, so a
        // failure prints what was stored.
        val stored = runBlocking { ApiManager().verifyUser("ann") }
        assertTrue(stored, stored.contains("name=Ann Lee") && stored.contains("gender=Female"))
    }

    @Test
    fun loginChecksInputAndLooksTheUserUpThenHomeGreetsThem() {
        runBlocking {
            // Seeds the user through ApiManager so the login lookup has a record to find.
            ApiManager().saveUser(Registration(RegisterUser("Ann Lee", "ann@example.com", "555 0100",
                "1 Main St", "Female", "30", "ann", "secret")))
        }
        // With nobody logged in, HomeActivity's button opens LoginActivity instead of logging out.
        storeLogin(null)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home.get().click(R.id.btn_login)
        // Robolectric does not launch started activities itself, so the intent HomeActivity
        // started is built into a new LoginActivity here.
        val activity = Robolectric.buildActivity(LoginActivity::class.java,
            shadowOf(home.get()).nextStartedActivity).setup().get()
        val username = activity.findViewById<EditText>(R.id.etUsername)
        val password = activity.findViewById<EditText>(R.id.etPassword)
        val login = activity.findViewById<Button>(R.id.login)

        // A username with a stray character and a one-letter password each set an inline error,
        // and while they show, login stays disabled.
        activity.type(R.id.etUsername, "ann@")
        assertEquals(activity.getString(R.string.invalid_username), username.error)
        activity.type(R.id.etUsername, "ann")
        activity.type(R.id.etPassword, "s")
        assertEquals(activity.getString(R.string.invalid_password), password.error)
        assertFalse(login.isEnabled)

        // A five-letter password passes the form check and enables the button. It does not match
        // the stored password, so the lookup fails and the activity stays open.
        activity.type(R.id.etPassword, "secre")
        assertTrue(login.isEnabled)
        activity.click(R.id.login)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Login Failed...!!", awaitToast())
        assertFalse(activity.isFinishing)

        activity.type(R.id.etPassword, "secret")
        activity.click(R.id.login)
        assertEquals("Welcome ann", awaitToast())
        assertTrue(activity.isFinishing)
        // Pausing and resuming HomeActivity makes it reread the stored login for the greeting and
        // button text.
        home.pause().resume()
        assertEquals("Hi, ann", home.get().findViewById<TextView>(R.id.txt_name).text)
        assertEquals(home.get().getString(R.string.logout_button_text), home.get().findViewById<Button>(R.id.btn_login).text)
    }

    @Test
    fun logoutClearsTheStoredLogin() {
        storeLogin("ann")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertEquals("Hi, ann", home.findViewById<TextView>(R.id.txt_name).text)

        home.click(R.id.btn_login)
        // The defaults are the opposite of the expected values, so these checks fail if the keys
        // were left unset instead of cleared.
        assertFalse(PreferenceUtil.getInstance().getBoolean(PreferenceUtil.KEY_IS_USER_LOGGEDIN, true))
        assertEquals("", PreferenceUtil.getInstance().getString(PreferenceUtil.KEY_USER_NAME, "ann"))
        assertEquals(home.getString(R.string.default_user_name), home.findViewById<TextView>(R.id.txt_name).text)
        assertEquals(home.getString(R.string.login_button_text), home.findViewById<Button>(R.id.btn_login).text)
        // Logging out starts no activity.
        assertNull(shadowOf(home).nextStartedActivity)
    }
}
