/*
 * Shows an introductory screen for creating a service location. It reuses a generic layout with an
 * image, title, body, button and progress view. onCreateView builds the coordinator from the
 * hosting activity and inflates the layout. initViews fills the image and texts and switches off
 * the progress view. initBehaviour forwards button taps to the coordinator, which starts the
 * creation flow.
 */
package com.valretro.app.fragment.logged.profileoptions.homes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.profileoptions.ServiceLocationCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.visibility

class ServiceLocationCreationInfoFragment: BaseValretroFragment() {

    companion object {
        fun newInstance(): ServiceLocationCreationInfoFragment {
            return ServiceLocationCreationInfoFragment()
        }

        /**
         * Evaluated once, when the companion object initializes, from the companion's toString().
         */
        val TAG: String = toString()
    }

    lateinit var coordinator: ServiceLocationCreationInfoFragmentNavigationCoordinator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The coordinator is created here so it exists before initBehaviour can deliver a tap. The
        // cast throws ClassCastException if the activity is not a BaseActivity or if
        // ServiceLocationCoordinator does not implement this interface.
        coordinator = ServiceLocationCoordinator(activity as BaseActivity) as ServiceLocationCreationInfoFragmentNavigationCoordinator

        return inflater.inflate(
            R.layout.general_fragment_progress_with_image_text_button,
            container,
            false
        )
    }

    override fun initViews() {
        super.initViews()

        requireView().findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image).setImageResource(R.drawable.img_add_home)
        requireView().findViewById<TextView>(R.id.general_fragment_progress_with_image_text_title).setText(R.string.service_location_creation_title)
        requireView().findViewById<TextView>(R.id.general_fragment_progress_with_image_text_body).setText(R.string.service_location_creation_body)
        requireView().findViewById<Button>(R.id.general_fragment_progress_with_image_text_btn).setText(R.string.service_location_creation_button)
        // The shared layout includes a progress view; this screen passes false for it, since
        // nothing here loads.
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).visibility(false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Each emission of the RxBinding clicks() stream calls the coordinator once. requireView()
        // needs the view from onCreateView to exist already.
        requireView().findViewById<Button>(R.id.general_fragment_progress_with_image_text_btn).clicks().subscribe {
            coordinator.didTapStartServiceLocationCreation()
        }
    }
}
