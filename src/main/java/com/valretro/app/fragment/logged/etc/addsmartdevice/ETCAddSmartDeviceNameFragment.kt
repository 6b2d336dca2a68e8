/*
 * Shows one step of a flow where the user types a name for a smart device of a given type, then
 * passes that type and name to a navigation coordinator. newInstance sets the type and progress
 * before the fragment is shown. onCreateView creates the coordinator. initViews feeds the text,
 * continue and back streams from the layout into the view model and fills the title, body and
 * hint. initBehaviour then subscribes to the name's validity and to continue events. The progress
 * view's right button starts disabled and follows the validity stream.
 */
package com.valretro.app.fragment.logged.etc.addsmartdevice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.etc.add.ETCAddSmartDeviceCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.etc.SmartDeviceTypeModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.etc.add.ETCAddSmartDeviceNameViewModel
import java.util.Locale

class ETCAddSmartDeviceNameFragment : BaseFlowFragment<ETCAddSmartDeviceNameViewModel>() {

    // *********************************************************************************************
    // region Companion Objects
    // *********************************************************************************************

    companion object {
        /**
         * TAG is whatever the companion object's toString() returns, not a fixed literal.
         */
        val TAG: String = toString()

        /**
         * The type and progress are set as plain fields. The generated state saver also stores
         * smartDeviceType in the saved-state bundle, so the type survives recreation.
         */
        fun newInstance(smartDeviceType: SmartDeviceTypeModel, progress: GenericProgressModel): ETCAddSmartDeviceNameFragment {
            val fragment = ETCAddSmartDeviceNameFragment()
            fragment.smartDeviceType = smartDeviceType
            fragment.progress = progress
            return fragment
        }
    }

    // endregion


    // *********************************************************************************************
    // region Variables
    // *********************************************************************************************

    lateinit var smartDeviceType: SmartDeviceTypeModel

    /**
     * Assigned in onCreateView. Both cancelMethod and onContinueChanged read it, so they need
     * onCreateView to have run first.
     */
    lateinit var coordinator: ETCAddSmartDeviceNameNavigationCoordinator

    // endregion


    // *********************************************************************************************
    // region Overridden Functions
    // *********************************************************************************************

    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override val cancelTextResId: Int = R.string.etc_add_smart_device_cancel_message

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

            // The host activity must be a BaseActivity or the cast throws. The coordinator takes
            // the progress model that newInstance put on this fragment.
            coordinator   = ETCAddSmartDeviceCoordinator(activity as BaseActivity).apply { progressModel = progress }

        return inflater.inflate(R.layout.general_fragment_progress_with_input, container, false)
    }

    override fun initViews() {
        super.initViews()
        // The right button stays disabled until the validity subscription in initBehaviour enables
        // it.
        view!!.findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = false

        val inputEditTextObservable = view!!.findViewById<TextView>(R.id.general_fragment_progress_with_input_edit_text).textChanges()

        val continueObservable = view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view)
                .observeContinueChanges

        val cancelObservable = view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view)
                .observeBackChanges

        // initBehaviour reads viewModel, so it depends on this assignment having happened here
        // first.
        viewModel = ETCAddSmartDeviceNameViewModel(inputEditTextObservable, continueObservable, cancelObservable)
        // Assigning the array replaces any input filters already set on the field, leaving only
        // EmojiFilter.
        view!!.findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_edit_text)
                .filters = arrayOf(EmojiFilter())

        // Title and body are filled only when the type has a category. Each format string gets the
        // category title in lower case; with Locale.ROOT, "Heater" becomes "heater" whatever the
        // device language.
        smartDeviceType.category?.let {
            view!!.findViewById<TextView>(R.id.general_fragment_progress_with_input_title).text = String.format(getString(viewModel.titleResId), getString(it.titleResId).toLowerCase(Locale.ROOT))
            view!!.findViewById<TextView>(R.id.general_fragment_progress_with_input_body).text = String.format(getString(viewModel.bodyResId), getString(it.titleResId).toLowerCase(Locale.ROOT))
        }
        view!!.findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).hint = getString(viewModel.hintResId)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view)
                .updateWithGenericProgressViewContent(progress)

        // Every emission updates both the error state and the right button.
        viewModel.observeIsValidName.subscribe { isValidName -> onNameValidityChanged(isValidName) }
        // If the view model exposes no continue stream, no subscription is made and continue does
        // nothing here.
        viewModel.observeContinueChanges?.subscribe { onContinueChanged(it) }

        // The text is set after the subscriptions are in place, so the change reaches the field's
        // textChanges stream while subscribers already listen.
        view!!.findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_edit_text)
                .setText(viewModel.name)
    }

    // endregion


    // *********************************************************************************************
    // region Event Management
    // *********************************************************************************************
    private fun onNameValidityChanged(isValidName: Boolean) {
        // The error text is always assigned, and isErrorEnabled alone decides whether it shows: it
        // shows only while the name is invalid.
        view!!.findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).error = getString(R.string.etc_add_smart_device_name_error_message)
        view!!.findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).isErrorEnabled = !isValidName
        view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view)
                .enableRightButton(isValidName)
    }

    /**
     * The emitted value is ignored. A null name in the view model means the coordinator is not
     * called.
     */
    private fun onContinueChanged(o: Any) {
        viewModel.name?.let {
            coordinator.didEnterNameForSmartDevice(smartDeviceType, it)
        }
    }
    // endregion
}
