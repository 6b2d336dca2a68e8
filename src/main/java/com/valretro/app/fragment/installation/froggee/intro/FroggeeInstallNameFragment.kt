/*
 * Collects a name for a Froggee during installation: an image, title, body and a text field
 * prefilled with a default name, above a GenericProgressView. newInstance stores a serial number,
 * MAC address and stand-alone flag, which pass unchanged to the coordinator. initViews builds
 * FroggeeInstallNameViewModel from the progress view's continue and back streams plus the field's
 * text changes. initBehaviour shows or hides the error and enables the continue button from the
 * view model's validity stream. On continue, it hands the name and identifiers to the coordinator.
 */
package com.valretro.app.fragment.installation.froggee.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.evernote.android.state.State
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallIntroCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.froggee.intro.FroggeeInstallNameViewModel

class FroggeeInstallNameFragment
    : BaseFlowFragment<FroggeeInstallNameViewModel>() {

    // MARK: - Public method

    companion object {

        val TAG = Companion.toString()

        fun newInstance(
            serviceLocation: ServiceLocationModel?,
            serialNumber: String?,
            macAddress: String?,
            isStandAlone: Boolean,
            progress: GenericProgressModel
        ): FroggeeInstallNameFragment {
            val fragment = FroggeeInstallNameFragment()
            fragment.progress = progress
            fragment.serviceLocation = serviceLocation
            fragment.serialNumber = serialNumber
            fragment.macAddress = macAddress
            fragment.isStandAlone = isStandAlone
            return fragment
        }
    }

    @State
    @Suppress("Unused")
    var serviceLocation: ServiceLocationModel? = null
    @State
    @Suppress("Unused")
    var serialNumber: String? = null
    @State
    @Suppress("Unused")
    var macAddress: String? = null
    // It stays false unless newInstance passes true.
    @State
    @Suppress("Unused")
    var isStandAlone = false

    // MARK: - Overridden functions

    lateinit var coordinator: FroggeeInstallNameFragmentNavigationCoordinator
    // coordinator is read only when cancel runs, so it must already be set by onCreateView.
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        coordinator = FroggeeInstallIntroCoordinator(activity as BaseActivity, serviceLocation).apply {
            froggeeInstallIntroProgress = progress
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_image_input, container, false)
    }

    override fun initViews() {
        super.initViews()

        val continueObservable = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_input_progress_view).observeContinueChanges
        val backObservable = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_input_progress_view).observeBackChanges
        // RxTextView.textChanges emits the field's current text on subscription and then every
        // edit, and it is the view model's only source for the name.
        val nameObservable = RxTextView.textChanges(requireView().findViewById<TextView>(R.id.general_fragment_progress_with_image_input_edit_text))

        viewModel = FroggeeInstallNameViewModel(continueObservable, backObservable, nameObservable)

        // Filter out any emoji
        requireView().findViewById<TextInputEditText>(R.id.general_fragment_progress_with_image_input_edit_text).filters = arrayOf(EmojiFilter())

        requireView().findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_input_image).setImageResource(viewModel.imageResId)
        context?.let { requireView().findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_input_image).setBackgroundColor(ContextCompat.getColor(it, DeviceTypeEnumModel.FROGGEE.getColor())) }
        requireView().findViewById<TextView>(R.id.general_fragment_progress_with_image_input_title).setText(viewModel.titleResId)
        requireView().findViewById<TextView>(R.id.general_fragment_progress_with_image_input_body).setText(viewModel.bodyResId)
        // The hint goes on the TextInputLayout rather than the edit text, so the layout can manage
        // its floating label.
        requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_image_input_layout).hint = getString(viewModel.hintResId)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Unlike the material step, the progress content is applied here in initBehaviour rather
        // than in initViews.
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_input_progress_view).updateWithGenericProgressViewContent(progress)

        // The error text is assigned on every emission, but isErrorEnabled decides whether it
        // shows. An invalid emission shows the error and disables the right button; a valid one
        // hides the error and enables the button.
        viewModel.observeIsValidName.subscribe { isValidName ->
            requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_image_input_layout).error = getString(R.string.froggee_install_froggee_name_input_error)
            requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_image_input_layout).isErrorEnabled = !isValidName
            requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_input_progress_view).enableRightButton(isValidName)
        }

        // viewModel.name!! throws NullPointerException if the view model holds no name when
        // continue fires. The right button is enabled only after a valid-name emission.
        viewModel.observeContinueChanges?.subscribe { coordinator.didEnterFroggeeName(serialNumber, macAddress, isStandAlone, viewModel.name!!) }

        // The prefill runs after the subscriptions above, so the default name passes through
        // textChanges. The validity observer can then set the error and button state for it.
        requireView().findViewById<TextInputEditText>(R.id.general_fragment_progress_with_image_input_edit_text).setText(R.string.monitor_type_froggee)
    }
}
