/*
 * Gives each subclass activity one shared progress dialog and a set of action-bar controls. The
 * dialog is built once in onCreate, so showProgressDialog and hideProgressDialog must only be
 * called after super.onCreate has run; both check isShowing, so repeated calls do nothing. The
 * toolbar methods work through supportActionBar, which exists only after setupToolbar has run on a
 * content view holding R.id.toolbar; before that, their ?.apply blocks are skipped.
 */
package com.belraria.bluirays

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.belraria.bluirays.ui.common.IProgreessListener

abstract class BaseActivity : AppCompatActivity(), IProgreessListener, IToolbarListener {

    /**
     * Set in initProgressDialog during onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mProgressDialog: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initProgressDialog()
    }

    private fun initProgressDialog() {
        val v: View = layoutInflater.inflate(R.layout.dialog_progress, null)
        // setCancelable(false) ignores the back key, and setCanceledOnTouchOutside(false) below
        // ignores taps outside, so only hideProgressDialog closes it.
        val builder: AlertDialog.Builder = AlertDialog.Builder(this).setView(v).setCancelable(false)
        mProgressDialog = builder.create()
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame.
        mProgressDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mProgressDialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        mProgressDialog.setCanceledOnTouchOutside(false)
    }

    override fun showProgressDialog() {
        if (!mProgressDialog.isShowing) {
            mProgressDialog.show()
        }
    }

    override fun hideProgressDialog() {
        if (mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
    }

    /**
     * Makes the content view's toolbar the action bar; the content view must already be set.
     */
    protected fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The toolbar's navigation icon acts as the back key instead of up navigation.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    override fun showLogo() {
        supportActionBar?.apply {
            setDisplayUseLogoEnabled(true)
            setLogo(R.drawable.bluiray_logo_toolbar)
        }
    }

    override fun hideLogo() {
        supportActionBar?.apply {
            setDisplayUseLogoEnabled(false)
        }
    }

    override fun setTitle(title: String) {
        supportActionBar?.apply {
            setTitle(title)
        }
    }

    override fun showToolbar() {
        supportActionBar?.apply {
            show()
        }
    }

    override fun hideToolbar() {
        supportActionBar?.apply {
            hide()
        }
    }

    /**
     * Reads the toolbar view directly rather than going through supportActionBar, so the content
     * view must already contain R.id.toolbar.
     */
    override fun setNavigationIcon(resId: Int) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(resId)
    }

    override fun hideBackButton() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowHomeEnabled(false)
        }
    }

    override fun showBackButton() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }
}
