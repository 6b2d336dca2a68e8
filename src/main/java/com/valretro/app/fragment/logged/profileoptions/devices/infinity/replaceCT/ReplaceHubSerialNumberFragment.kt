/*
 * Collects a replacement hub's serial number for an existing device, either typed or scanned, and
 * passes it on. onCreateView builds the coordinator from device and progress. initViews builds the
 * view model from the text, back and continue streams of the shared layout, and initBehaviour
 * subscribes to that view model, so initViews must run first. Meanwhile the service location's
 * configuration is fetched, keeping only measurements whose sensor matches this device's serial
 * number. Tapping Continue sends the device, the entered text and those measurements to the
 * coordinator.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.replaceCT

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.evernote.android.state.State
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.profileoptions.ReplaceHubCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getConfiguration
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.replaceCT.ReplaceHubSerialNumberViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.kotlin.bindToLifecycle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReplaceHubSerialNumberFragment : BaseFlowFragment<ReplaceHubSerialNumberViewModel>() {

    /**
     * Starts empty and is replaced only when the configuration request succeeds, so a Continue tap
     * before that, or after a failed request, passes an empty list.
     */
    var measurements = emptyList<InfinityMeasurementModel>()

    /**
     * Delegates cancelling to the coordinator, so it relies on onCreateView having run.
     */
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    /**
     * Must be set before onCreateView, because the coordinator and the CT type are both built from
     * it; newInstance does this, and the state saver restores it after recreation.
     */
    @State
    lateinit var device: DeviceModel

    lateinit var coordinator: ReplaceHubSerialNumberFragmentNavigationCoordinator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The coordinator shares this fragment's progress model, which newInstance sets.
        coordinator = ReplaceHubCoordinator(activity as BaseActivity, device).apply {
            progressModel = progress
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_scan, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Derived from the existing device's serial number, not from the one being typed.
        val ctType = DeviceTypeEnumModel.getCTTypeFromDevice(device.serialNumber)
        val editTextChanges = requireView().findViewById<TextView>(R.id.general_fragment_progress_with_scan_edit_text)
            .textChanges()
        val backButtonChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_scan_progress)
            .observeBackChanges
        val nextButtonChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_scan_progress)
            .observeContinueChanges

        // Every later read of viewModel in this class, including the title, hint and error
        // resources, relies on this assignment.
        viewModel = ReplaceHubSerialNumberViewModel(ctType, context, editTextChanges, backButtonChanges, nextButtonChanges)

        // When the active location has no device type or no wide image, the layout's own
        // placeholder image stays.
        ValretroPreferenceModel.activeServiceLocation.deviceType?.imageWideResId?.also {
            requireView().findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_scan_image_placeholder).setImageResource(it)
        }

        // Assigning the array replaces any filters already on the field, leaving only the emoji
        // filter.
        requireView().findViewById<TextInputEditText>(R.id.general_fragment_progress_with_scan_edit_text)
            .filters = arrayOf(EmojiFilter())

        requireView().findViewById<TextView>(R.id.general_fragment_progress_with_scan_title).setText(viewModel.titleResId)
        requireView().findViewById<TextView>(R.id.general_fragment_progress_with_scan_body).text = viewModel.body
        requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_scan_input_layout).hint = context?.getString(viewModel.hintResId)

        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_scan_progress).updateWithGenericProgressViewContent(progress)
        // Next stays disabled until the validity stream emits true.
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_scan_progress).enableRightButton(false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        ValretroApi.instance.getConfiguration(ValretroPreferenceModel.activeServiceLocation.id)
            .bindToLifecycle(this)
            .subscribe({
                // A null measurements list gives an empty list, and entries whose sensor is null
                // never match.
                measurements = it.measurements?.filter {
                    it.sensor?.serialNumber == device.serialNumber
                } ?: listOf()
            }, {

            })

        // Each validity emission sets the error text, shows it only when the value is invalid, and
        // enables Next only when it is valid.
        viewModel.observeIsValidSerialNumber.subscribe {
            requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_scan_input_layout).error = context?.getString(viewModel.errorResId)
            requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_scan_input_layout).isErrorEnabled = !it
            requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_scan_progress).enableRightButton(it)
        }

        // Scanning runs on the IO scheduler and results arrive on the main thread because setText
        // touches the view, and the binding to the edit text ends the subscription when that view
        // detaches.
        viewModel.observeScannedSerialNumber
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(requireView().findViewById<TextInputEditText>(R.id.general_fragment_progress_with_scan_edit_text))
            .subscribe({
                // Only a complete 10-character scan is filled in
                if (it.length == 10) {
                    requireView().findViewById<TextInputEditText>(R.id.general_fragment_progress_with_scan_edit_text).setText(it)
                }
            })

        // The field and the measurements are read when the tap happens, so a configuration
        // response that arrives later is not included.
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_scan_progress).observeContinueChanges.subscribe {
            coordinator.didTapNextOnReplaceHubSerialNumberFragment(
                device,
                requireView().findViewById<TextInputEditText>(R.id.general_fragment_progress_with_scan_edit_text).text.toString(),
                measurements
            )
        }
    }

    companion object {

        val TAG: String = toString()

        /**
         * Sets progress and device before any lifecycle callback, because onCreateView and
         * initViews read both.
         */
        fun newInstance(progress: GenericProgressModel, device: DeviceModel): ReplaceHubSerialNumberFragment {
            val fragment = ReplaceHubSerialNumberFragment()
            fragment.progress = progress
            fragment.device = device
            return fragment
        }
    }
}
