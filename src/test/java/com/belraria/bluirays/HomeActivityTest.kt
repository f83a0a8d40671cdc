/*
 * Checks HomeActivity's services screen under Robolectric: the starting title and five tiles, each
 * tile's web page, and the drawer opened from the toolbar menu. For each page, the test calls the
 * WebView's client directly to check that the loading bar follows the page callbacks. It then goes
 * back and expects the services screen again.
 */
package com.belraria.bluirays

import android.os.Looper
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /**
     * Pairs each tile's view id with the title its page must show. The keys are also the tiles
     * that must be visible at start.
     */
    private val tiles = mapOf(
        R.id.medical_record_layout to R.string.medical_report_title,
        R.id.payment_layout to R.string.payment_title,
        R.id.customer_loyalty_layout to R.string.customer_loyalty_title,
        R.id.appointment_layout to R.string.appointment_title,
        R.id.newsletter_layout to R.string.newsletter_title,
    )

    private fun start(): HomeActivity {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // setup runs the activity through resume. Idling lets the first navigation and title
        // update finish.
        idle()
        return activity
    }

    private fun HomeActivity.title() = supportActionBar!!.title.toString()

    @Test
    fun startsOnServicesScreenWithFiveTiles() {
        val activity = start()
        assertEquals(activity.getString(R.string.screen_services), activity.title())
        tiles.keys.forEach { assertEquals(View.VISIBLE, activity.findViewById<View>(it).visibility) }
    }

    @Test
    fun eachTileOpensItsPageAndBackReturns() {
        val activity = start()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        tiles.forEach { (tile, title) ->
            activity.click(tile)
            idle()
            val webView = activity.findViewById<WebView>(R.id.webView)
            assertEquals(activity.getString(title), activity.title())
            // Every tile loads the same portal page with JavaScript enabled.
            assertEquals("https://clinic.example/portal/", shadowOf(webView).lastLoadedUrl)
            assertTrue(webView.settings.javaScriptEnabled)

            // This is the client the page installed on the WebView, so calling it by hand drives
            // the same path a real load would.
            val client = shadowOf(webView).webViewClient
            val loading = activity.findViewById<View>(R.id.pbLoading)
            client.onPageStarted(webView, "https://clinic.example/portal/", null)
            assertEquals(View.VISIBLE, loading.visibility)
            client.onPageFinished(webView, "https://clinic.example/portal/")
            assertEquals(View.GONE, loading.visibility)
            client.onPageStarted(webView, "https://clinic.example/portal/", null)
            // An error after a start must also leave the bar hidden. Null request and error are
            // passed because only the callback matters here.
            client.onReceivedError(webView, null, null)
            assertEquals(View.GONE, loading.visibility)

            // Going back must return to the home destination and restore the services title each
            // time, before the next tile is tried.
            activity.onBackPressed()
            idle()
            assertEquals(R.id.nav_home, navController.currentDestination!!.id)
            assertEquals(activity.getString(R.string.screen_services), activity.title())
        }
    }

    @Test
    fun menuOpensDrawerShowingGuestAndLogin() {
        storeLogin(null)
        val activity = start()
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_one, 0)
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Robolectric draws no frames, so the test moves the drawer's slide on itself.
        repeat(50) {
            // Each round advances the slide one step and runs 20 ms of looper time, so 50 rounds
            // give the slide one second.
            drawer.computeScroll()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        // The drawer opens from the right edge, so that edge is the one checked.
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT))
        // With no stored login, the drawer shows the default name and the login label.
        assertEquals(activity.getString(R.string.default_user_name), activity.findViewById<TextView>(R.id.txt_name).text)
        assertEquals(activity.getString(R.string.login_button_text), activity.findViewById<Button>(R.id.btn_login).text)
    }
}
