/*
 * Runs the main navigation screen. It sets the layout, makes the toolbar the action bar tied to
 * the nav controller, and wires a side drawer that opens only from a menu action. Login state
 * lives in PreferenceUtil under KEY_IS_USER_LOGGEDIN and KEY_USER_NAME. The drawer button logs out
 * by clearing both keys, or starts LoginActivity to log in, and onResume reads them again to
 * refresh the greeting and button when the user comes back. The order in onCreate matters:
 * setContentView comes before setupToolbar and findNavController, PreferenceUtil.init before
 * getInstance, and init before onResume uses textName.
 */
package com.belraria.bluirays

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.navigation.ui.setupActionBarWithNavController
import com.google.android.material.navigation.NavigationView
import com.belraria.bluirays.ui.common.PreferenceUtil
import com.belraria.bluirays.ui.login.LoginActivity

class HomeActivity : BaseActivity(), IToolbarListener {

    private lateinit var mPreferenceUtil: PreferenceUtil
    private lateinit var mDrawerLayout: DrawerLayout
    private lateinit var mNavView: NavigationView
    private lateinit var textName: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_home)

        // Setup toolbar
        setupToolbar()
        val navController = findNavController(R.id.nav_host_fragment)
        // The action-bar title and up arrow then follow the current nav destination; this needs
        // supportActionBar, so it comes after setupToolbar.
        setupActionBarWithNavController(navController)

        PreferenceUtil.init(applicationContext)
        mPreferenceUtil = PreferenceUtil.getInstance()
        init()
    }

    private fun init() {
        mDrawerLayout = findViewById(R.id.drawer_layout)
        // Locked closed, so swipes cannot open the drawer, but openDrawer in onOptionsItemSelected
        // still can.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        mNavView = findViewById(R.id.nav_view)
        navigationViewInit()
    }

    private fun navigationViewInit() {
        val loginLogoutButtton: Button = mNavView.findViewById(R.id.btn_login)
        val shareContainer = mNavView.findViewById<View>(R.id.btn_share)
        val chatContainer = mNavView.findViewById<View>(R.id.chat_container)
        val activityContainer = mNavView.findViewById<View>(R.id.activity_container)
        val imprintTextView = mNavView.findViewById<View>(R.id.text_imprint)
        val privacyPolicyTextView = mNavView.findViewById<View>(R.id.text_privacy_policy)
        textName = mNavView.findViewById(R.id.txt_name)
        loginLogoutButtton.setOnClickListener {
            // When logged in, the user is logged out here: the flag becomes false and the name
            // becomes "". When logged out, LoginActivity starts, and onResume updates the views on
            // return.
            if (mPreferenceUtil.getBoolean(PreferenceUtil.KEY_IS_USER_LOGGEDIN, false)) {
                mPreferenceUtil.putBoolean(PreferenceUtil.KEY_IS_USER_LOGGEDIN, false)
                mPreferenceUtil.putString(PreferenceUtil.KEY_USER_NAME, "")
                loginLogoutButtton.text = getString(R.string.login_button_text)
                textName.text = getString(R.string.default_user_name)
            } else {
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
            }
        }
        shareContainer.setOnClickListener {

        }
        chatContainer.setOnClickListener {

        }
        activityContainer.setOnClickListener {

        }
        imprintTextView.setOnClickListener {

        }
        privacyPolicyTextView.setOnClickListener {

        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_main_drawer, menu)
        return true
    }

    override fun onResume() {
        super.onResume()
        if (mPreferenceUtil.getBoolean(PreferenceUtil.KEY_IS_USER_LOGGEDIN, false)) {
            // A stored name N shows as "Hi, N"; if no name is stored, the text is "Hi, ".
            textName.text = "Hi, ${mPreferenceUtil.getString(PreferenceUtil.KEY_USER_NAME, "")}"
            val loginLogoutButtton: AppCompatButton = findViewById(R.id.btn_login)
            loginLogoutButtton.text = getString(R.string.logout_button_text)
        } else {
            textName.text = getString(R.string.default_user_name)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Gravity.RIGHT is absolute, so the drawer must sit on the right edge whatever the
            // layout direction.
            R.id.action_one -> mDrawerLayout.openDrawer(Gravity.RIGHT)
            // nav_about is used both as the menu item id and as the destination id.
            R.id.nav_about -> findNavController(R.id.nav_host_fragment).navigate(R.id.nav_about)
            else -> return super.onOptionsItemSelected(item)
        }
        // Returning true marks a matched item as handled; other ids go to super.
        return true
    }

}
