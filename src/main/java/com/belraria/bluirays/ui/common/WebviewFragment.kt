/*
 * Shows a web page in a WebView, taking its URL and toolbar title from the fragment arguments.
 * onAttach checks that the host implements IToolbarListener, so onViewCreated can set up the
 * toolbar. initUI then enables JavaScript, installs the WebViewClient from WebviewViewModel,
 * starts loading and observes that view model's loading states. Those states show the pbLoading
 * bar while a page loads and hide it on success or error. onStop halts any load in progress.
 */
package com.belraria.bluirays.ui.common

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.belraria.bluirays.IToolbarListener
import com.belraria.bluirays.R

class WebviewFragment : Fragment() {

    companion object {
        val KEY_URl = "key_url"
        val KEY_TITLE = "key_title"
    }

    private lateinit var mToolbarListener : IToolbarListener
    private var url = ""
    private var title = ""
    /**
     * Scoped to this fragment, so the same instance survives configuration changes and supplies
     * both the WebViewClient and the loading states.
     */
    private val mViewModel : WebviewViewModel by viewModels()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_web,container,false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is IToolbarListener){
            mToolbarListener = context
        } else {
            // Failing here keeps the lateinit mToolbarListener from being read uninitialized in
            // onViewCreated.
            throw IllegalStateException ("Required interface not implemented")
        }
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        // Missing arguments or keys fall back to an empty string, so loadUrl always gets a
        // non-null value.
        url = args?.getString(KEY_URl)?:""
        title = args?.getString(KEY_TITLE) ?:""

        mToolbarListener.showToolbar()
        mToolbarListener.hideLogo()
        mToolbarListener.setTitle(title)
        initUI()
    }

    private fun initUI(){
        val webView : WebView = requireView().findViewById(R.id.webView)
        val setting = webView.settings
        setting.javaScriptEnabled = true
        loadURL(url)
        addLoadingStateObserver()
    }

    private fun addLoadingStateObserver(){
        // Observing with viewLifecycleOwner ties updates to the view, so requireView in
        // setProgressBarVisibility runs only while the view exists.
        mViewModel.loadingStates.observe(viewLifecycleOwner, Observer {
            it?.let {
                when (it) {
                    WebviewViewModel.Companion.WebViewStates.LOADING -> {
                        setProgressBarVisibility(View.VISIBLE)
                    }
                    WebviewViewModel.Companion.WebViewStates.LOADING_ERROR -> {
                        setProgressBarVisibility(View.GONE)
                    }
                    WebviewViewModel.Companion.WebViewStates.LOADING_SUCCESSFUL -> {
                        setProgressBarVisibility(View.GONE)
                    }
                }
            }
        })
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<WebView>(R.id.webView).stopLoading()
    }

    private fun setProgressBarVisibility(visibility : Int){
        val loading : ContentLoadingProgressBar = requireView().findViewById(R.id.pbLoading)
        loading.visibility = visibility
    }

    private fun loadURL(url : String){
        val webView : WebView = requireView().findViewById(R.id.webView)
        // The client must be set before loadUrl so that it receives the callbacks for this load.
        webView.webViewClient = mViewModel.getWebViewClient()
        requireView().findViewById<WebView>(R.id.webView).loadUrl(url)

    }
}
