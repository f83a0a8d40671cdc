/*
 * Keeps one string for the services screen, exposed read-only as LiveData while the mutable field
 * stays private.
 */
package com.belraria.bluirays.ui.services

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ServicesViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is Services Fragment"
    }
    val text: LiveData<String> = _text
}
