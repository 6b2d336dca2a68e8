/*
 * Shows the installation step where the user plugs in a device, taking its title, body, image and
 * optional manual link from a view model built from the device model. newInstance, or a state
 * restore, must set deviceModel and coordinatorMode before onCreateView, which builds an
 * InstallCoordinator from them; reading a lateinit field earlier throws. initViews creates the
 * view model from the progress view's continue and back streams, and initBehaviour subscribes to
 * those streams, so initViews must run first. A continue tap hands the device model to the
 * coordinator, and a manual tap passes the view model's URL resource id.
 */
package com.valretro.app.fragment.installation.energy.init

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.init.InstallPlugInViewModel
import com.valretro.app.visibility
import kotlinx.android.synthetic.main.fragment_install_plug_in.*

class InstallPlugInFragment : BaseFlowFragment<InstallPlugInViewModel>() {

    // The lambda reads coordinator only when cancel fires, so it works only after onCreateView has
    // assigned it.
    override val cancelMethod: (() -> Unit) = { this.coordinator.onCancel() }

    lateinit var deviceModel: DeviceModel

    // May be null and is passed to the coordinator unchanged.
    var serviceLocation: ServiceLocationModel? = null

    lateinit var coordinatorMode: InstallCoordinatorModeEnumModel

    lateinit var coordinator: InstallPlugInFragmentNavigationCoordinator

    companion object {
        /**
         * Computed on every access from the companion object's toString().
         */
        val TAG: String
            get() = InstallPlugInFragment.toString()

        fun newInstance(
                            deviceModel: DeviceModel,
                            progressViewModel: GenericProgressModel,
                            coordinatorMode: InstallCoordinatorModeEnumModel,
                            serviceLocation: ServiceLocationModel?): InstallPlugInFragment {
            val fragment = InstallPlugInFragment()
            fragment.deviceModel = deviceModel
            fragment.progress = progressViewModel
            fragment.serviceLocation = serviceLocation
            fragment.coordinatorMode = coordinatorMode
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new coordinator is built each time the view is created and is given this fragment's
        // progress model.
        this.coordinator = InstallCoordinator(activity as BaseActivity, this.serviceLocation, coordinatorMode = this.coordinatorMode).apply {progressModel = this@InstallPlugInFragment.progress}
        return inflater.inflate(R.layout.fragment_install_plug_in, container, false)
    }

    override fun initViews() {
        super.initViews()
        // The view model is built here because the synthetic view references exist only after
        // inflation.
        this.viewModel = InstallPlugInViewModel(this.deviceModel, fragment_install_plug_in_progress_view.observeContinueChanges, fragment_install_plug_in_progress_view.observeBackChanges)
        fragment_install_plug_in_title.setText(this.viewModel.titleResId)
        fragment_install_plug_in_body.setText(this.viewModel.bodyResId)
        fragment_install_plug_in_image.setImageResource(this.viewModel.iconResId)
        // Shows or hides the manual button according to showDownloadManual.
        fragment_install_plug_in_manual.visibility(this.viewModel.showDownloadManual)
        fragment_install_plug_in_progress_view.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // If the view model exposes no continue stream, the safe call skips the subscription and
        // continue does nothing.
        this.viewModel.observeContinueChanges?.subscribe { this.coordinator.didTapNextOnInstallPlugIn(this.deviceModel) }
        // A null urlResId makes the tap a no-op; otherwise it is converted with toInt() before
        // being passed on.
        fragment_install_plug_in_manual.clicks().subscribe {this.viewModel.urlResId?.let {  this.coordinator.onGotoManual(it.toInt()) }}
    }
}
