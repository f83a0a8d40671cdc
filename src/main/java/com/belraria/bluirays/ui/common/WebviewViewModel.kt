/*
 * Turns a WebView's page callbacks into a LiveData stream of loading states that a screen can
 * observe. Every client that getWebViewClient returns writes into the one private MutableLiveData
 * behind loadingStates.
 */
package com.belraria.bluirays.ui.common

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class WebviewViewModel : ViewModel() {

    companion object {
        enum class WebViewStates { LOADING, LOADING_ERROR, LOADING_SUCCESSFUL }
    }

    /**
     * Holds no value until the first page callback, so observers get nothing before a page starts
     * loading.
     */
    private val _loadingStates = MutableLiveData<WebViewStates>()
    val loadingStates: LiveData<WebViewStates> = _loadingStates

    /**
     * A client that reports each page's loading state; WebView calls it on the main thread.
     */
    fun getWebViewClient(): WebViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            _loadingStates.value = WebViewStates.LOADING
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            _loadingStates.value = WebViewStates.LOADING_SUCCESSFUL
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // The state shown is whichever callback ran last. Setting value must happen on the
            // main thread.
            _loadingStates.value = WebViewStates.LOADING_ERROR
        }
    }
}
