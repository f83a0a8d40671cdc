package com.belraria.bluirays

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.belraria.bluirays.ui.common.IProgreessListener

abstract class BaseActivity : AppCompatActivity(), IProgreessListener {

    private lateinit var mProgressDialog: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initProgressDialog()
    }

    private fun initProgressDialog() {
        val v: View = layoutInflater.inflate(R.layout.dialog_progress, null)
        val builder: AlertDialog.Builder = AlertDialog.Builder(this).setView(v).setCancelable(false)
        mProgressDialog = builder.create()
        mProgressDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Must run before the dialog is first shown, because window features cannot be requested
        // once its content is installed.
        mProgressDialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        mProgressDialog.setCanceledOnTouchOutside(false)
    }

    /**
     * Guarded so repeated calls do nothing; both methods need onCreate to have built the dialog
     * first.
     */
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
}
