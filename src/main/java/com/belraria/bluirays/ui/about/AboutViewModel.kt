/*
 * Exposes a fixed caption to the about screen as read-only LiveData backed by a private mutable
 * holder.
 */
package com.belraria.bluirays.ui.about

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AboutViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is about Fragment"
    }
    val text: LiveData<String> = _text
}
