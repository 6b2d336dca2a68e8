/*
 * Screen in the channel setup flow where the user types a custom excessive-usage number for a
 * channel. newInstance stores the channel, model, location, progress and update flag on the
 * fragment. onCreateView builds the coordinator from them. initViews builds the view model from
 * the progress view's continue and back streams and the edit text's changes, then initBehaviour
 * subscribes to it. On continue, the typed value is written into the channel and the channel is
 * passed to the coordinator.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.jakewharton.rxbinding2.widget.RxTextView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallChannelSetupCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeExcessiveModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.toEditable
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.froggee.channelsetup.FroggeeInstallExcessiveUsageCustomViewModel
import com.valretro.app.visibility
import kotlinx.android.synthetic.main.general_fragment_progress_with_input.view.*

class FroggeeInstallExcessiveUsageCustomFragment : BaseFlowFragment<FroggeeInstallExcessiveUsageCustomViewModel>() {

    companion object {
        val TAG = toString()

        /**
         * Fields are set on the new instance instead of arguments, so they survive recreation only
         * through the matching StateSaver class; progress is not declared in this class.
         */
        fun newInstance(
            channelSetup: FroggeeChannel?,
            froggeeModel: FroggeeModel,
            serviceLocation: ServiceLocationModel?,
            progress: GenericProgressModel,
            isUpdate: Boolean
        ) = FroggeeInstallExcessiveUsageCustomFragment().apply {
            this.channelSetup = channelSetup
            this.progress = progress
            this.serviceLocation = serviceLocation
            this.froggeeModel = froggeeModel
            this.isUpdate = isUpdate
        }
    }

    // May be null; the postfix label and the stored excessive value are then skipped, but continue
    // still reaches the coordinator.
    var channelSetup: FroggeeChannel? = null

    // Typed as the navigation interface so the fragment only calls didEnterCustomExcessiveUsage.
    lateinit var coordinator: FroggeeInstallExcessiveUsageCustomNavigationCoordinator

    var isUpdate: Boolean = false
    var serviceLocation: ServiceLocationModel? = null
    // Must be set by newInstance or by state restore before onCreateView reads it, or access
    // throws.
    lateinit var froggeeModel: FroggeeModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast needs the fragment to be hosted by a BaseActivity, and a host that is not
        // throws here.
        coordinator = FroggeeInstallChannelSetupCoordinator(
            activity as BaseActivity,
            isUpdate,
            serviceLocation,
            froggeeModel
        ).apply {
            // The apply block also copies this fragment's progress into the coordinator as
            // froggeeProgress.
            serviceLocation = serviceLocation
            froggeeProgress = progress
            froggeeModel = froggeeModel
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_input, container, false)
    }

    override fun initViews() {
        super.initViews()

        // viewModel is first assigned here, so initBehaviour works only after initViews has run.
        viewModel = FroggeeInstallExcessiveUsageCustomViewModel(
            observeContinueChanges = requireView().general_fragment_progress_with_input_progress_view.observeContinueChanges,
            observeBackChanges = requireView().general_fragment_progress_with_input_progress_view.observeBackChanges,
            observeValueChanges = RxTextView.textChanges(requireView().general_fragment_progress_with_input_edit_text)
        )

        requireView().general_fragment_progress_with_input_title.setText(viewModel.titleResId)
        requireView().general_fragment_progress_with_input_body.setText(viewModel.bodyResId)
        requireView().general_fragment_progress_with_input_layout.hint = resources.getString(viewModel.hintResId)
        requireView().general_fragment_progress_with_input_edit_text.filters = arrayOf(EmojiFilter())
        // Number with decimal flag, so a value like 12.5 can be typed.
        requireView().general_fragment_progress_with_input_edit_text.setInputType(InputType.TYPE_CLASS_NUMBER or  InputType.TYPE_NUMBER_FLAG_DECIMAL)
        requireView().general_fragment_progress_with_input_postfix_layout.visibility(true)
        // Shows the channel's unit label as a fixed suffix; a null channel or unit leaves it
        // empty.
        requireView().general_fragment_progress_with_input_postfix_edittext.setText(channelSetup?.unit?.label?.toEditable())

        // Continue stays disabled until the validity stream emits true.
        requireView().findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = false

        // update progress view
        requireView().general_fragment_progress_with_input_progress_view.updateWithGenericProgressViewContent(progress)

    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The error text is set on every emission but shown only when the value is invalid; the
        // same flag enables continue.
        viewModel.observeIsValidValue.subscribe { shouldEnable ->
            requireView().general_fragment_progress_with_input_layout.error =
                resources.getString(viewModel.errorResId)
            requireView().general_fragment_progress_with_input_layout.isErrorEnabled = !shouldEnable
            requireView().findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = shouldEnable
        }

        viewModel.observeContinueChanges?.subscribe {
            // Parses the text as a Double, so "12.5" becomes 12.5, which relies on continue being
            // enabled only for valid input.
            channelSetup?.excessive =
                FroggeeExcessiveModel(requireView().general_fragment_progress_with_input_edit_text.text.toString().toDouble())
            coordinator.didEnterCustomExcessiveUsage(channelSetup)
        }
    }
}
