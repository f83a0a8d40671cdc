/*
 * Builds the services menu screen, where each of five tappable rows opens a web page for one
 * service. Every row's click handler packs a title string and a URL into a bundle and follows the
 * same navigation action, so only the bundle tells the destination what to show. The toolbar comes
 * from the host activity, which onAttach checks and stores before the view is built, so the
 * activity must implement IToolbarListener.
 */
package com.belraria.bluirays.ui.services

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.belraria.bluirays.IToolbarListener
import com.belraria.bluirays.R
import com.belraria.bluirays.ui.common.WebviewFragment

class ServicesFragment : Fragment() {

    /**
     * Assigned in onAttach, which the Fragment lifecycle runs before onViewCreated, so initUI can
     * read it without the lateinit access throwing.
     */
    private lateinit var mToolbarListener: IToolbarListener

    private val mViewModel: ServicesViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_services, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    private fun initUI() {
        // Runs on every view creation, so the toolbar is set up again when returning to this
        // screen from the back stack.
        mToolbarListener.showToolbar()
        mToolbarListener.hideLogo()
        mToolbarListener.setTitle(getString(R.string.screen_services))

        // The view is not null here because initUI is only called from onViewCreated, after
        // onCreateView has returned the inflated layout.
        view!!.findViewById<ConstraintLayout>(R.id.medical_record_layout).setOnClickListener {
            val bundle = bundleOf(
                WebviewFragment.KEY_TITLE to getString(R.string.medical_report_title),
                WebviewFragment.KEY_URl to MEDICAL_REPORT_URL
            )
            navigateToNextScreen(R.id.nav_services_to_shared_nav_graph, bundle)
        }
        view!!.findViewById<ConstraintLayout>(R.id.payment_layout).setOnClickListener {
            val bundle = bundleOf(
                WebviewFragment.KEY_TITLE to getString(R.string.payment_title),
                WebviewFragment.KEY_URl to PAYMENT_URL
            )
            navigateToNextScreen(R.id.nav_services_to_shared_nav_graph, bundle)
        }
        view!!.findViewById<ConstraintLayout>(R.id.customer_loyalty_layout).setOnClickListener {
            val bundle = bundleOf(
                WebviewFragment.KEY_TITLE to getString(R.string.customer_loyalty_title),
                WebviewFragment.KEY_URl to CUSTOMER_LOYALTY_URL
            )
            navigateToNextScreen(R.id.nav_services_to_shared_nav_graph, bundle)
        }
        view!!.findViewById<ConstraintLayout>(R.id.appointment_layout).setOnClickListener {
            val bundle = bundleOf(
                WebviewFragment.KEY_TITLE to getString(R.string.appointment_title),
                WebviewFragment.KEY_URl to APPOINTMENT_URL
            )
            navigateToNextScreen(R.id.nav_services_to_shared_nav_graph, bundle)
        }
        view!!.findViewById<ConstraintLayout>(R.id.newsletter_layout).setOnClickListener {
            val bundle = bundleOf(
                WebviewFragment.KEY_TITLE to getString(R.string.newsletter_title),
                WebviewFragment.KEY_URl to NEWSLETTER_URL
            )
            navigateToNextScreen(R.id.nav_services_to_shared_nav_graph, bundle)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws IllegalStateException when the host does not implement the interface, so a wrong
        // host fails at attach time rather than later on first toolbar use.
        check(context is IToolbarListener) { "Required interface is not implemented" }
        mToolbarListener = context
    }

    /**
     * The bundle defaults to null, which navigates with no arguments.
     */
    private fun navigateToNextScreen(destinationId: Int, bundle: Bundle? = null) {
        findNavController().navigate(destinationId, bundle)
    }

    companion object {
        val MEDICAL_REPORT_URL = "https://clinic.example/portal/"
        val PAYMENT_URL = "https://clinic.example/portal/"
        val CUSTOMER_LOYALTY_URL = "https://clinic.example/portal/"
        val APPOINTMENT_URL = "https://clinic.example/portal/"
        val NEWSLETTER_URL = "https://clinic.example/portal/"
    }
}
