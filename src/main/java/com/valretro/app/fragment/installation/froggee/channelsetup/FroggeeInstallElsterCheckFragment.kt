/*
 * Shows one yes/no question screen in the channel setup install flow and passes the answer to a
 * navigation coordinator. newInstance fills the @State fields, which are annotated for saving.
 * onCreateView then uses those fields to build the coordinator and inflate the layout. initViews
 * fills the image, title, body and progress bar from the view model and progress, and
 * initBehaviour wires both buttons to the coordinator.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evernote.android.state.State
import com.jakewharton.rxbinding2.view.RxView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallChannelSetupCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.froggee.channelsetup.FroggeeInstallElsterCheckViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_image_yes_no.*

@SuppressLint("CheckResult")
class FroggeeInstallElsterCheckFragment : BaseFlowFragment<FroggeeInstallElsterCheckViewModel>() {
    // The cancel lambda reads coordinator only when it runs, so cancelling before onCreateView
    // assigns it would throw.
    override val showCancelButton: Boolean = true
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    // Passed to the coordinator's constructor, so it must be set before onCreateView runs.
    @State
    var isUpdate = false

    @State
    var serviceLocation: ServiceLocationModel? = null

    @State
    var channelSetup: FroggeeChannel? = null

    // Reading this before newInstance or restored state sets it throws
    // UninitializedPropertyAccessException.
    @State
    lateinit var froggeeModel: FroggeeModel

    // Not marked @State, so onCreateView builds a fresh coordinator on every view creation.
    lateinit var coordinator: FroggeeInstallElsterCheckNavigationController

    companion object {
        /**
         * Uses the companion object's toString, which gives the companion's class name followed by
         * its hash code.
         */
        val TAG = toString()
        fun newInstance(
            channelSetup : FroggeeChannel?,
            froggeeModel: FroggeeModel,
            serviceLocation: ServiceLocationModel?,
            progress: GenericProgressModel,
            isUpdate : Boolean
        ): FroggeeInstallElsterCheckFragment {
            // Values go straight into fields rather than an arguments Bundle, so only the @State
            // fields carry them across recreation.
            val fragment = FroggeeInstallElsterCheckFragment()
            fragment.channelSetup = channelSetup
            fragment.progress = progress
            fragment.serviceLocation = serviceLocation
            fragment.froggeeModel = froggeeModel
            fragment.isUpdate = isUpdate
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View? {
        // Built from the current @State values, so a restored fragment gets a coordinator with the
        // restored values.
        coordinator =
            FroggeeInstallChannelSetupCoordinator(activity as BaseActivity, isUpdate, serviceLocation, froggeeModel).apply {
                this.froggeeProgress = progress
                // Inside apply these names resolve to the coordinator's own properties
                this.serviceLocation = serviceLocation
                this.froggeeModel = froggeeModel
        }

        return inflater.inflate(
            R.layout.general_fragment_progress_with_image_yes_no,
            container,
            false
        )
    }

    override fun initViews() {
        super.initViews()
        // The view model gets the progress view's back-change stream, so the inflated layout must
        // already exist here.
        viewModel = FroggeeInstallElsterCheckViewModel(
            general_fragment_progress_with_image_yes_no_progress_view.observeBackChanges
        )

        // INVISIBLE hides the right button but keeps its space in the layout.
        general_fragment_progress_with_image_yes_no_progress_view.setRightButtonVisibility(View.INVISIBLE)

        general_fragment_progress_with_image_yes_no_image.setImageResource(viewModel.iconResId)
        general_fragment_progress_with_image_yes_no_title.setText(viewModel.titleResId)
        general_fragment_progress_with_image_yes_no_body.setText(viewModel.bodyResId)

        general_fragment_progress_with_image_yes_no_progress_view.updateWithGenericProgressViewContent(
            progress
        )
    }

    override fun initBehaviour() {
        super.initBehaviour()
        setupClickEvents()
    }

    private fun setupClickEvents() {
        // channelSetup is read at tap time, so it can still be null when it reaches the
        // coordinator.
        RxView.clicks(general_fragment_progress_with_image_yes_no_btn_yes).subscribe {
            coordinator.didTapYesOnElsterCheck(channelSetup)
        }

        RxView.clicks(general_fragment_progress_with_image_yes_no_btn_no).subscribe {
            coordinator.didTapNoOnElsterCheck(channelSetup)
        }
    }

}
