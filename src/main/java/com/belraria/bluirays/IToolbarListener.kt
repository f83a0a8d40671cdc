/*
 * Declares the action-bar controls that BaseActivity implements.
 */
package com.belraria.bluirays

interface IToolbarListener {
    fun showLogo()
    fun hideLogo()
    fun setTitle(title: String)
    fun showToolbar()
    fun hideToolbar()
    fun setNavigationIcon(resId: Int)
    fun hideBackButton()
    fun showBackButton()
}
