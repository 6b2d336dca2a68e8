/*
 * Shows one explanation step in the add-smart-device-with-switch flow: a title, a body, an image
 * and a progress view with left and right buttons. newInstance sets the device model and the
 * progress. onCreateView builds the coordinator from the host activity and inflates the layout.
 * initViews then creates the view model from the two buttons' click streams and fills the views.
 * initBehaviour reads that view model and forwards its continue events to the coordinator, passing
 * the same device model, so it expects initViews to have run first.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.jakewharton.rxbinding2.view.RxView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddSmartDeviceWithSwitchCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.etc.SmartDeviceCreationModel
import com.valretro.app.model.homecontrol.PlugBrandEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchExplanationViewModel

import java.util.Locale

class HomeControlAddSmartDeviceWithSwitchExplanationFragment :
    BaseFlowFragment<HomeControlAddSmartDeviceWithSwitchExplanationViewModel>() {

    /**
     * Must be set through newInstance before the view is built; initViews, cancelText and the
     * continue handler read it, and the state saver restores it.
     */
    lateinit var smartDeviceCreation: SmartDeviceCreationModel

    /**
     * Assigned in onCreateView, so cancel and continue must not be triggered before the view
     * exists.
     */
    lateinit var coordinator: HomeControlAddSmartDeviceWithSwitchExplanationFragmentNavigationCoordinator

    /**
     * The lambda reads coordinator only when it is invoked, so the lateinit field only needs to be
     * set by the time cancel is used.
     */
    override val cancelMethod: (() -> Unit)? = {
        coordinator.onCancel()
    }

    /**
     * Puts the category title, lowercased with Locale.ROOT so the result does not depend on the
     * device language, into the cancel message format. It returns an empty string when the
     * fragment has no context.
     */
    override val cancelText: String get() {
        return context?.let {
            String.format(
                it.getString(R.string.home_control_smart_device_with_switch_cancel_message),
                it.getString(smartDeviceCreation.category.titleResId).toLowerCase(Locale.ROOT)
            )
        } ?: ""

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws if the host is not a BaseActivity or the fragment is detached.
        // addProgress gets the progress set in newInstance.
        coordinator = HomeControlAddSmartDeviceWithSwitchCoordinator(activity as BaseActivity).apply {
            addProgress = progress
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The right button's clicks go first and the left button's second, matching the
        // constructor's parameter order.
        viewModel = HomeControlAddSmartDeviceWithSwitchExplanationViewModel(
            RxView.clicks(requireView().findViewById(R.id.generic_progress_view_button_right)),
            RxView.clicks(requireView().findViewById(R.id.generic_progress_view_button_left))
        )

        // Each format string comes from the view model and takes the lowercased category title as
        // its one argument. The texts stay unset when there is no context.
        context?.also {
            requireView().findViewById<TextView>(R.id.general_fragment_progress_with_image_text_title).text =
                String.format(
                    it.getString(viewModel.titleResId),
                    it.getString(smartDeviceCreation.category.titleResId).toLowerCase(Locale.ROOT)
                )
            requireView().findViewById<TextView>(R.id.general_fragment_progress_with_image_text_body).text =
                String.format(
                    it.getString(viewModel.bodyResId),
                    it.getString(smartDeviceCreation.category.titleResId).toLowerCase(Locale.ROOT)
                )
        }

        requireView().findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)
            .setImageResource(viewModel.imageResId)
        // The background is always the SMAPPEEE_SWITCH brand colour, whatever the device category.
        requireView().findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)
            .setBackgroundResource(PlugBrandEnumModel.SMAPPEEE_SWITCH.backgroundColor)

        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)
            .updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // With the safe call, nothing is subscribed when the view model exposes no continue
        // stream.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapNextOnAddSmartDeviceWithSwitchExplanation(smartDeviceCreation)
        }
    }

    companion object {
        /**
         * return : the TAG associated to this class
         */
        val TAG: String = toString()

        /**
         * return : a newly instantiated HomeControlAddSmartDeviceWithSwitchExplanationFragment
         */
        fun newInstance(
            smartDeviceCreation: SmartDeviceCreationModel,
            progress: GenericProgressModel
        ): HomeControlAddSmartDeviceWithSwitchExplanationFragment {
            // smartDeviceCreation is set as a plain field, not as a fragment argument, so it
            // survives recreation only through the state saver.
            return HomeControlAddSmartDeviceWithSwitchExplanationFragment().also {
                it.smartDeviceCreation = smartDeviceCreation
                it.progress = progress
            }
        }
    }
}
