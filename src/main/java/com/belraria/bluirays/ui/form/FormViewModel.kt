/*
 * Holds the booking result for the form screen: bookAppointment clears the LiveData, saves the
 * appointment through ApiManager in viewModelScope, and publishes the returned Boolean for the
 * fragment to observe.
 */
package com.belraria.bluirays.ui.form

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belraria.bluirays.ui.common.ApiManager
import com.belraria.bluirays.ui.common.Appointment
import kotlinx.coroutines.launch

class FormViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is form Fragment"
    }
    val text: LiveData<String> = _text

    private val mApiManager = ApiManager()
    /**
     * Holds the latest booking result. It is null until the current call completes.
     */
    private var appointmentBooked = MutableLiveData<Boolean>()
    val bookAppointment:LiveData<Boolean>
        get()= appointmentBooked

    fun bookAppointment(appointment: Appointment) {
        // Set synchronously before the launch, so an observer attached right after this call sees
        // null.
        appointmentBooked.value = null
        viewModelScope.launch {
            // Runs in viewModelScope, so it is cancelled if the view model is cleared first.
            appointmentBooked.value = mApiManager.saveAppointment(appointment)
        }
    }

}
