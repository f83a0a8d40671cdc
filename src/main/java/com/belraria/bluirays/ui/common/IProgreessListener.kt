/*
 * Callback pair a screen implements to show and hide a progress dialog.
 */
package com.belraria.bluirays.ui.common

interface IProgreessListener {

    fun showProgressDialog()

    fun hideProgressDialog()
}
