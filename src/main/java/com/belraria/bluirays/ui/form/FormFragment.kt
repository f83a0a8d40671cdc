/*
 * Collects a customer's appointment details from a form and submits them through a view model
 * scoped to the host activity. onAttach takes the host activity as both the toolbar listener and
 * the progress listener. onViewCreated then wires the urgency spinner, a date dialog that chains
 * into a time dialog, and the submit button. On submit, any empty field shows the error label;
 * otherwise a Customer is wrapped in an Appointment and sent to the view model, and a one-shot
 * observer hides the progress dialog, shows a toast, and navigates away on success. onResume
 * enables submit only when the stored logged-in flag is true.
 */
package com.belraria.bluirays.ui.form

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.TimePicker
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.belraria.bluirays.IToolbarListener
import com.belraria.bluirays.R
import com.belraria.bluirays.ui.common.Appointment
import com.belraria.bluirays.ui.common.Customer
import com.belraria.bluirays.ui.common.IProgreessListener
import com.belraria.bluirays.ui.common.PreferenceUtil
import java.util.Calendar

/**
 * Passes itself as the callback to both picker dialogs; the date chosen in onDateSet is kept in
 * fields until onTimeSet writes the combined text.
 */
class FormFragment : Fragment(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    private var day = 0
    private var month: Int = 0
    private var year: Int = 0
    private var hours = 0
    private var minute = 0
    /**
     * Holds the text of the selected spinner entry; validateFields and submitForm both read it.
     */
    private lateinit var urgancy: String
    private lateinit var mToolbarListener:IToolbarListener
    private lateinit var mProgresssListener:IProgreessListener
    private lateinit var mPreferenceUtil:PreferenceUtil
    /**
     * Scoped to the host activity, so the booking LiveData outlives this fragment's view.
     */
    private val mViewModel: FormViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // init must run before getInstance; onResume relies on mPreferenceUtil being set here.
        PreferenceUtil.init(requireContext())
        mPreferenceUtil = PreferenceUtil.getInstance()
        return inflater.inflate(R.layout.fragment_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    private fun initUI() {
        mToolbarListener.showToolbar()
        mToolbarListener.hideLogo()
        mToolbarListener.setTitle(getString(R.string.screen_form))
        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
            requireContext(),
            android.R.layout.simple_spinner_item,
            resources.getStringArray(R.array.urgancy_level)
        )
        requireView().findViewById<AppCompatSpinner>(R.id.spinnerUrgancy).adapter = adapter
        // Stores the entry's display text, not its index, so the Customer receives the string from
        // the urgancy_level array.
        requireView().findViewById<AppCompatSpinner>(R.id.spinnerUrgancy).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                urgancy = parent?.getItemAtPosition(position).toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("Not yet implemented")
            }
        }
        requireView().findViewById<AppCompatButton>(R.id.btnDateTime).setOnClickListener {
            // Seeds the date dialog with today's date; Calendar.MONTH is zero-based, as the dialog
            // expects.
            val calendar = Calendar.getInstance()
            year = calendar.get(Calendar.YEAR)
            month = calendar.get(Calendar.MONTH)
            day = calendar.get(Calendar.DAY_OF_MONTH)
            DatePickerDialog(requireContext(), this, year, month, day).show()
        }
        requireView().findViewById<AppCompatButton>(R.id.btnSubmit).setOnClickListener {
            // booking the appointment if fields are valid
            when(validateFields()){
                // A true result means at least one input is empty, so only the error label is
                // shown and nothing is sent.
                true ->
                    requireView().findViewById<AppCompatTextView>(R.id.tverror).visibility = View.VISIBLE
                false -> {
                    submitForm()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume, so a login completed elsewhere takes effect on return; a
        // missing key falls back to false and leaves the button disabled.
        requireView().findViewById<AppCompatButton>(R.id.btnSubmit).isEnabled = mPreferenceUtil.getBoolean(PreferenceUtil.KEY_IS_USER_LOGGEDIN, false)
    }

    // returns true when any field is missing
    private fun validateFields():Boolean{
        // isNullOrEmpty does not trim, so a field holding only a space counts as filled.
        if(requireView().findViewById<AppCompatEditText>(R.id.edFullName).text.isNullOrEmpty()){
            return true
        }
        if(requireView().findViewById<AppCompatEditText>(R.id.edEmail).text.isNullOrEmpty()){
            return true
        }
        if(requireView().findViewById<AppCompatEditText>(R.id.edPhoneNumber).text.isNullOrEmpty()){
            return true
        }
        if(requireView().findViewById<AppCompatEditText>(R.id.edAddress).text.isNullOrEmpty()){
            return true
        }
        if(requireView().findViewById<AppCompatEditText>(R.id.edDateTime).text.isNullOrEmpty()){
            return true
        }
        if(requireView().findViewById<AppCompatEditText>(R.id.edMessage).text.isNullOrEmpty()){
            return true
        }
        // The urgency string is checked last, after the six text inputs.
        urgancy.let { if(it.isEmpty()){
            return true
        } }


        // Reached only when all six inputs and the urgency text are non-empty.
        return false
    }

    private fun submitForm(){
        // The progress dialog stays up until the observer receives a non-null result.
        mProgresssListener.showProgressDialog()
        // Arguments are positional: name, email, phone, address, date-time text, urgency, message;
        // their order must match the Customer constructor.
        val customer = Customer(requireView().findViewById<AppCompatEditText>(R.id.edFullName).text.toString(),
            requireView().findViewById<AppCompatEditText>(R.id.edEmail).text.toString(),
            requireView().findViewById<AppCompatEditText>(R.id.edPhoneNumber).text.toString(),
            requireView().findViewById<AppCompatEditText>(R.id.edAddress).text.toString(),
            requireView().findViewById<AppCompatEditText>(R.id.edDateTime).text.toString(),
            urgancy,
            requireView().findViewById<AppCompatEditText>(R.id.edMessage).text.toString())
        val appointment = Appointment(customer)
        mViewModel.bookAppointment(appointment)
        // Registered after bookAppointment, which has already reset the value to null, so the
        // observer's first delivery is null and a previous result is not replayed.
        addBookAppointmentObserver()
        // Clears an error label left over from an earlier failed validation.
        requireView().findViewById<AppCompatTextView>(R.id.tverror).visibility = View.GONE

    }

    private fun addBookAppointmentObserver(){
        // Tied to the view lifecycle, so the observer is dropped automatically if the view is
        // destroyed before a result arrives.
        mViewModel.bookAppointment.observe(viewLifecycleOwner, Observer {
            // Null means the current request is still pending, so it is skipped and the observer
            // keeps waiting.
            if(it!=null) {
                when (it) {
                    true -> {
                        mProgresssListener.hideProgressDialog()
                        Toast.makeText(requireContext(), "Your Appointment has been booked.", Toast.LENGTH_SHORT).show()
                        navigateToNextScreen(R.id.nav_about_to_nav_home)
                    }
                    else -> {
                        mProgresssListener.hideProgressDialog()
                        Toast.makeText(requireContext(), "Some issue occurred! Please try again..!", Toast.LENGTH_SHORT).show()
                    }
                }
                // Removes every observer on this owner after the first real result; each submit
                // therefore handles its outcome once and registers a fresh observer.
                mViewModel.bookAppointment.removeObservers(viewLifecycleOwner)
            }
        })
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement both interfaces; initUI calls mToolbarListener right
        // away, so these checks come before the view is built.
        if(context !is IToolbarListener){
            throw IllegalStateException("Required interface is not implemented")
        }
        this.mToolbarListener = context
        if(context !is IProgreessListener){
            throw IllegalStateException("Required interface is not implemented")
        }
        this.mProgresssListener = context
    }

    /**
     * Stores the picked date, then opens the time dialog, so one button tap yields both date and
     * time.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        day = dayOfMonth
        this.month = month
        this.year = year
        // Get Current Time
        val c = Calendar.getInstance()
        // onTimeSet formats from its own parameters, so these two fields only seed the dialog with
        // the current time.
        hours = c[Calendar.HOUR_OF_DAY]
        minute = c[Calendar.MINUTE]
        TimePickerDialog(requireContext(), this, hours, minute, DateFormat.is24HourFormat(requireContext())).show()
    }

    /**
     * Example: day 5, month index 2, year Y, 9:05 gives "5/3/Y 9:05". Minutes are zero-padded.
     */
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        // month is zero-based in the picker
        requireView().findViewById<AppCompatEditText>(R.id.edDateTime).setText("$day/${month + 1}/$year $hourOfDay:${"%02d".format(minute)}")
    }
    /**
     * The bundle defaults to null; the id is passed straight to NavController.navigate.
     */
    private fun navigateToNextScreen(destination:Int,bundle: Bundle? = null) {
        findNavController().navigate(destination,bundle)
    }

}
