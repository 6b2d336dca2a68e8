/*
 * A flow step that asks the user to name a smart device being added. It shows a category-specific
 * title and checks the name as it is typed. onCreateView builds the navigation coordinator and
 * inflates the layout. initViews builds the view model from the edit text's changes and the
 * progress view's continue and back streams. initBehaviour then turns the view model's validity
 * into an error message and an enabled continue button. On continue, it writes the name into the
 * shared SmartDeviceCreationModel and hands that model to the coordinator. initBehaviour reads
 * viewModel, so it needs initViews to have run first.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddSmartDeviceWithSwitchCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.etc.SmartDeviceCreationModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchNameViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_input.*
import java.util.Locale

class HomeControlAddSmartDeviceWithSwitchNameFragment :
    BaseFlowFragment<HomeControlAddSmartDeviceWithSwitchNameViewModel>() {

    lateinit var smartDeviceCreation: SmartDeviceCreationModel
    lateinit var coordinator: HomeControlAddSmartDeviceWithSwitchNameFragmentNavigationCoordinator


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new coordinator is built on each view creation, using progress as it stands at that
        // moment.
        coordinator = HomeControlAddSmartDeviceWithSwitchCoordinator(activity as BaseActivity)
            .apply { addProgress = progress }
        return inflater.inflate(R.layout.general_fragment_progress_with_input, container, false)
    }

    override fun initViews() {
        super.initViews()

        general_fragment_progress_with_input_progress_view.enableRightButton(false)
        // Assigning the array replaces any input filters the layout declared, leaving only the
        // emoji filter.
        general_fragment_progress_with_input_edit_text.filters = arrayOf(EmojiFilter())

        // The let chain only passes the textChanges observable, as it, into the view model
        // constructor alongside the two progress-view streams.
        Unit
            .let { general_fragment_progress_with_input_edit_text.textChanges() }
            .let {
                val observeContinueChanges = general_fragment_progress_with_input_progress_view.observeContinueChanges
                val observeBackChanges = general_fragment_progress_with_input_progress_view.observeBackChanges

                viewModel =
                    HomeControlAddSmartDeviceWithSwitchNameViewModel(
                        it,
                        observeContinueChanges,
                        observeBackChanges
                    )
            }

        // Without an attached context the title keeps the layout's text.
        context?.apply {
            val title = getString(R.string.home_control_smart_device_with_switch_add_name_title)
            // The category title is lowercased with Locale.ROOT so it reads mid-sentence; for
            // example, "Lamp" becomes "lamp" before String.format inserts it into the title.
            val category = getString(smartDeviceCreation.category.titleResId).toLowerCase(Locale.ROOT)
            val string = String.format(title, category)
            general_fragment_progress_with_input_title.text = string
        }

        general_fragment_progress_with_input_body.setText(viewModel.bodyResId)
        general_fragment_progress_with_input_layout.hint = getString(viewModel.hintResId)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        general_fragment_progress_with_input_progress_view.updateWithGenericProgressViewContent(progress)

        viewModel
            .observeIsValidName
            .subscribe { isValidName ->
                general_fragment_progress_with_input_layout.error =
                    getString(viewModel.errorResId)
                // The error text is always set, but it only shows when the name is invalid; the
                // same flag enables or disables the continue button.
                general_fragment_progress_with_input_layout.isErrorEnabled = !isValidName
                general_fragment_progress_with_input_progress_view.enableRightButton(isValidName)
            }

        // When the view model exposes no continue stream, nothing subscribes and continue taps are
        // ignored here.
        viewModel
            .observeContinueChanges
            ?.subscribe {
                // A null name means the tap does nothing; otherwise the name goes into the shared
                // model before navigation.
                viewModel.name?.also { name ->
                    smartDeviceCreation.name = name
                    coordinator.didTapNextOnAddSmartDeviceWithSwitchName(smartDeviceCreation)
                }
            }

        // This runs after the subscriptions, so the text change it causes reaches them.
        general_fragment_progress_with_input_edit_text.setText(viewModel.name)
    }

    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    /**
     * Returns an empty string when no context is attached; otherwise it returns the cancel message
     * with the lowercased category title formatted in.
     */
    override val cancelText: String? get() {
        var string = ""
        context?.apply {
            string = getString(R.string.home_control_smart_device_with_switch_cancel_message)
            string = String.format(string, getString(smartDeviceCreation.category.titleResId).toLowerCase(Locale.ROOT))
        }
        return string
    }

    companion object {

        val TAG: String = toString()

        /**
         * This creates a new instance of this fragment with all necessary params
         */
        fun newInstance(
            smartDeviceCreation: SmartDeviceCreationModel,
            progress: GenericProgressModel
        ): HomeControlAddSmartDeviceWithSwitchNameFragment {
            // Both fields must be set before the view is created, since onCreateView reads
            // progress and initViews reads smartDeviceCreation.
            val fragment = HomeControlAddSmartDeviceWithSwitchNameFragment()
            fragment.smartDeviceCreation = smartDeviceCreation
            fragment.progress = progress
            return fragment
        }
    }
}
