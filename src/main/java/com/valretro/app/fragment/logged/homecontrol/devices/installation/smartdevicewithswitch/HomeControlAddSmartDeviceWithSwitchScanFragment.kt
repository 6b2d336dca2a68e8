/*
 * Lets the user type a device's serial number on a numeric scan screen, writes it into the shared
 * SmartDeviceCreationModel and hands that model to the navigation coordinator. onCreateView
 * creates the coordinator and gives it the progress value. initViews then builds the view model
 * from the edit text's text changes and the progress bar's continue and back streams, and limits
 * what can be typed. continueAfterGettingSerialNumber copies the view model's serial number into
 * the model before navigating. The model is restored after recreation through @State.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evernote.android.state.State
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddSmartDeviceWithSwitchCoordinator
import com.valretro.app.fragment.installation.energy.init.BaseScanFragment
import com.valretro.app.fragment.installation.energy.init.BaseScanModeEnumModel
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.model.etc.SmartDeviceCreationModel
import com.valretro.app.model.homecontrol.PlugBrandEnumModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.init.HomeControlAddSmartDeviceWithSwitchScanViewModel
import java.util.Locale
import kotlinx.android.synthetic.main.general_fragment_progress_with_scan.*

class HomeControlAddSmartDeviceWithSwitchScanFragment :
    BaseScanFragment<HomeControlAddSmartDeviceWithSwitchScanViewModel>() {

    companion object {
        val TAG: String = HomeControlAddSmartDeviceWithSwitchScanFragment.toString()

        fun newInstance(
            smartDeviceCreation: SmartDeviceCreationModel,
            progress: GenericProgressModel
        ): HomeControlAddSmartDeviceWithSwitchScanFragment {
            // Fields are set directly on the new instance rather than through an arguments Bundle,
            // and the scan mode is always DEFAULT for this screen.
            return HomeControlAddSmartDeviceWithSwitchScanFragment().apply {
                scanMode = BaseScanModeEnumModel.DEFAULT
                this.smartDeviceCreation = smartDeviceCreation
                this.progress = progress
            }
        }
    }

    // Assigned in onCreateView, so calling cancel or continue before that would throw
    // UninitializedPropertyAccessException.
    lateinit var coordinator: HomeControlAddSmartDeviceWithSwitchScanFragmentNavigationCoordinator

    @State
    lateinit var smartDeviceCreation: SmartDeviceCreationModel

    // The lambda reads coordinator only when it is invoked, so it can be created before
    // onCreateView has assigned the coordinator.
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    // The category title is lowercased with Locale.ROOT, so the text inserted into the message is
    // the same whatever the device language; the getter returns an empty string when the fragment
    // has no context.
    override val cancelText: String
        get() = context?.let {
            String.format(
                it.getString(R.string.home_control_smart_device_with_switch_cancel_message),
                it.getString(smartDeviceCreation.category.titleResId).toLowerCase(Locale.ROOT)
            )
        }.orEmpty()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast requires the host activity to be a BaseActivity, otherwise it throws
        // ClassCastException.
        coordinator = HomeControlAddSmartDeviceWithSwitchCoordinator(activity as BaseActivity).apply {
            this.addProgress = progress
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initViews() {
        super.initViews()

        // This must come after super.initViews so the edit text and progress view it observes are
        // already set up.
        viewModel = HomeControlAddSmartDeviceWithSwitchScanViewModel(
            general_fragment_progress_with_scan_edit_text.textChanges(),
            general_fragment_progress_with_scan_progress.observeContinueChanges,
            general_fragment_progress_with_scan_progress.observeBackChanges
        )

        general_fragment_progress_with_scan_edit_text.inputType = InputType.TYPE_CLASS_NUMBER

        // The length filter stops typing or pasting past viewModel.validLength characters, and the
        // number input type limits the keyboard to digits.
        general_fragment_progress_with_scan_edit_text.filters =
            arrayOf(InputFilter.LengthFilter(viewModel.validLength), EmojiFilter())
        general_fragment_progress_with_scan_image_placeholder.setImageResource(R.drawable.img_valretro_switch_large)
        general_fragment_progress_with_scan_image_placeholder.setBackgroundResource(PlugBrandEnumModel.SMAPPEEE_SWITCH.backgroundColor)
    }

    override fun continueAfterGettingSerialNumber() {
        val serialNumber = viewModel.serialNumber
        // Any earlier values are replaced by a one-item list. If configurationProperties is null
        // or has no spec named "serialNumber", nothing is stored, but the coordinator is still
        // called.
        smartDeviceCreation.configurationProperties?.find {
            it.spec?.name == "serialNumber"
        }?.also {
            it.values = listOf(ConfigurationPropertyValueModel(serialNumber))
        }

        coordinator.didTapNextOnAddSmartDeviceWithSwitchScan(smartDeviceCreation)
    }
}
