/*
 * Books an appointment through HomeActivity's form screen against the per-test database. The test
 * opens the form from the toolbar menu and checks that submit stays disabled until a login is
 * stored. It then fills the date field through the date and time pickers, expects an error while
 * other fields are empty, and books, checking the stored record. A second booking with the server
 * stopped must show its own failure toast and stay on the form.
 */
package com.belraria.bluirays

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import androidx.navigation.findNavController
import com.belraria.bluirays.ui.common.ApiManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BookingTest {

    @get:Rule
    val database = DatabaseRule()

    /**
     * The form is reached through the toolbar menu item. Idling lets that navigation finish.
     */
    private fun HomeActivity.openForm() {
        findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.nav_about, 0)
        idle()
    }

    private fun HomeActivity.fillForm(name: String) {
        type(R.id.edFullName, name)
        type(R.id.edEmail, "ann@example.com")
        type(R.id.edPhoneNumber, "555 0100")
        type(R.id.edAddress, "1 Main St")
        // This is the same text the pickers produce in the test below, so the stored date_time is
        // checked against one value.
        type(R.id.edDateTime, "5/3/2027 9:05")
        type(R.id.edMessage, "Check-up")
    }

    @Test
    fun formPicksDateAndTimeChecksFieldsAndBooks() {
        storeLogin(null)
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val activity = controller.get()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        activity.openForm()
        assertEquals(R.id.nav_about, navController.currentDestination!!.id)
        assertEquals(activity.getString(R.string.screen_form), activity.supportActionBar!!.title.toString())
        val spinner = activity.findViewById<Spinner>(R.id.spinnerUrgancy)
        assertEquals(activity.resources.getStringArray(R.array.urgancy_level).toList(),
            (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
        assertFalse(activity.findViewById<Button>(R.id.btnSubmit).isEnabled)
        storeLogin("ann")
        // Storing the login changes nothing on screen by itself. The pause and resume make the
        // form reread it and enable submit.
        controller.pause().resume()
        assertTrue(activity.findViewById<Button>(R.id.btnSubmit).isEnabled)

        activity.click(R.id.btnDateTime)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePicker months count from zero, so month 2 on day 5 appears in the field as 5/3.
            updateDate(2027, 2, 5)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            // The minutes are padded to two digits and the hour is not, which gives 9:05.
            updateTime(9, 5)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        assertEquals("5/3/2027 9:05", activity.findViewById<EditText>(R.id.edDateTime).text.toString())

        // Only the date and time are filled, so submitting shows the error text.
        activity.click(R.id.btnSubmit)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tverror).visibility)

        activity.fillForm("Ann Lee")
        // Position 2 of the urgency array is stored as High, as the check below expects.
        spinner.setSelection(2)
        idle()
        activity.click(R.id.btnSubmit)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Your Appointment has been booked.", awaitToast())
        // Idling lets the navigation back to the home screen run.
        idle()
        assertEquals(R.id.nav_home, navController.currentDestination!!.id)
        // Bookings are looked up by the full name entered in the form.
        val stored = runBlocking { ApiManager().verifyUser("Ann Lee") }
        assertTrue(stored, stored.contains("urgancy=High") && stored.contains("date_time=5/3/2027 9:05"))

        // A second booking must report its own result, not the first one's.
        activity.openForm()
        activity.fillForm("Ann Lee")
        // Stopping the server makes this booking fail while an earlier success toast exists, so
        // only a fresh toast passes.
        database.stop()
        activity.click(R.id.btnSubmit)
        assertEquals("Some issue occurred! Please try again..!", awaitToast())
        assertEquals(R.id.nav_about, navController.currentDestination!!.id)
    }
}
