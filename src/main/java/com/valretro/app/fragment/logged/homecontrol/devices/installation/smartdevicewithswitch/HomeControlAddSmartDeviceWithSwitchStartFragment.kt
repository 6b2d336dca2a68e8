/*
 * Shows the first screen for adding a smart device with a switch: a title, a body and a cancel
 * message built from the device category's name, a placeholder image and a progress view.
 * newInstance sets smartDeviceCreation and progress. onCreateView then builds the coordinator,
 * initViews wires the two buttons into the view model, and initBehaviour forwards continue events
 * to the coordinator.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddSmartDeviceWithSwitchCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.etc.SmartDeviceCreationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchStartViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*
import java.util.Locale

class HomeControlAddSmartDeviceWithSwitchStartFragment : BaseFlowFragment<HomeControlAddSmartDeviceWithSwitchStartViewModel>() {
    /**
     * Lowercases the category title with Locale.ROOT so the result does not change with the device
     * locale, then inserts it into the cancel format string. When no context is attached, the text
     * is an empty string.
     */
    override val cancelText: String get() = context?.let { ctx ->
        String.format(ctx.getString(R.string.home_control_smart_device_with_switch_cancel_message),
            ctx.getString(smartDeviceCreation.category.titleResId).lowercase(Locale.ROOT))
    } ?: ""
    /**
     * The lambda reads coordinator only when it is invoked. A call before onCreateView assigns it
     * throws UninitializedPropertyAccessException.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    lateinit var coordinator: HomeControlAddSmartDeviceWithSwitchStartFragmentNavigationCoordinator
    // Saved and restored by HomeControlAddSmartDeviceWithSwitchStartFragment$$StateSaver
    lateinit var smartDeviceCreation: SmartDeviceCreationModel

    companion object {
        /**
         * This calls toString on the companion object itself, so the tag is that object's class
         * name plus its hash code.
         */
        val TAG = toString()

        fun newInstance(smartDeviceCreation: SmartDeviceCreationModel,
                        progress: GenericProgressModel) = HomeControlAddSmartDeviceWithSwitchStartFragment().apply {
            this.smartDeviceCreation = smartDeviceCreation
            this.progress = progress
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The coordinator is rebuilt each time the view is created and gets the progress passed to
        // newInstance. It casts the host activity to BaseActivity.
        coordinator = HomeControlAddSmartDeviceWithSwitchCoordinator(activity as BaseActivity).apply {
            this.addProgress = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The !! throws if the view has not been created or lacks the button. Both click streams
        // are cast to Any to match the view model's constructor.
        val leftClicks = view?.findViewById<View>(R.id.generic_progress_view_button_left)!!.clicks()
        val nextClicks = view?.findViewById<View>(R.id.generic_progress_view_button_right)!!.clicks()
        // The right (next) button's clicks go in as the first argument and the left button's as
        // the second.
        viewModel = HomeControlAddSmartDeviceWithSwitchStartViewModel(nextClicks.cast(Any::class.java), leftClicks.cast(Any::class.java))

        // This is skipped when no context is attached. The same lowercased category title fills
        // both the title and the body format strings.
        context?.run {
            val title = String.format(getString(R.string.home_control_smart_device_with_switch_add_start_title),
                getString(smartDeviceCreation.category.titleResId).lowercase(Locale.ROOT))
            val body = String.format(getString(R.string.home_control_smart_device_with_switch_add_start_body),
                getString(smartDeviceCreation.category.titleResId).lowercase(Locale.ROOT))

            general_fragment_progress_with_image_text_title.text = title
            general_fragment_progress_with_image_text_body.text = body
        }

        general_fragment_progress_with_image_text_image.setImageResource(R.drawable.img_automation_placeholder)
        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Nothing is subscribed when observeContinueChanges is null. Each continue event passes
        // the current smartDeviceCreation to the coordinator.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapNextOnAddSmartDeviceWithSwitchStart(smartDeviceCreation)
        }
    }
}
