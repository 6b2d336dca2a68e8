/*
 * Shows a question asking whether the Froggee channel faces a reflective surface, offers the
 * FroggeeInstallReflectiveSurfaceEnumModel values as a list, and passes the chosen answer to the
 * channel-setup coordinator. newInstance fills the @State fields. onCreateView builds the
 * coordinator from those fields. initBehaviour then wires the view model to the progress view's
 * back and continue streams. Each continue event sends the current selection to the coordinator's
 * yes or no method. The @State fields are saved to a Bundle and restored from it, so they survive
 * the fragment being recreated.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallChannelSetupCoordinator
import com.valretro.app.fragment.installation.energy.configuration.base.BaseConfigurationFlowFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

import io.reactivex.Observable
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class FroggeeInstallReflectiveSurfaceFragment : BaseConfigurationFlowFragment<FroggeeInstallReflectiveSurfaceEnumModel, FroggeeInstallChannelSetupCoordinator>() {
    companion object {
        val TAG = toString()

        fun newInstance(channelSetup: FroggeeChannel?, froggeeModel: FroggeeModel, serviceLocation: ServiceLocationModel?, progress: GenericProgressModel, isUpdate: Boolean): FroggeeInstallReflectiveSurfaceFragment {
            val fragment = FroggeeInstallReflectiveSurfaceFragment()

            fragment.channelSetup = channelSetup
            fragment.progress = progress
            fragment.serviceLocation = serviceLocation
            fragment.froggeeModel = froggeeModel
            fragment.isUpdate = isUpdate

            return fragment
        }
    }

    @State
    override var selected: FroggeeInstallReflectiveSurfaceEnumModel? = null

    @State
    var channelSetup: FroggeeChannel? = null

    @State
    var serviceLocation: ServiceLocationModel? = null

    @State
    lateinit var froggeeModel:FroggeeModel

    @State
    var isUpdate: Boolean = false

    override val showCancelButton = true

    // The lambda reads coordinator only when it is invoked, so cancelling works only after
    // onCreateView has assigned it.
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = activity as BaseActivity
        // The coordinator is rebuilt on every view creation from the fields that newInstance set
        // or that were restored from the Bundle, and it is handed the same progress model that the
        // fragment holds.
        coordinator = FroggeeInstallChannelSetupCoordinator(activity, isUpdate, serviceLocation, froggeeModel).apply {
            froggeeProgress = progress
        }.apply {
            froggeeModel=froggeeModel
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // The options come from the enum values, and the adapter refreshes on selection changes.
        // The progress view's back and continue streams are passed on as they are.
        viewModel = BaseConfigurationViewModel(selected, {
            adapter.notifyDataSetChanged()
        }, R.string.froggee_install_reflective_surface_title, null, R.string.froggee_install_reflective_surface_body,
                FroggeeInstallReflectiveSurfaceEnumModel.values(), null,
                R.color.froggeeBackgroundColor, null,
                general_fragment_progress_with_recyclerview_progress.observeBackChanges,
                general_fragment_progress_with_recyclerview_progress.observeContinueChanges)

        initViewModel()

        // Each continue event from the progress view calls handleContinue, which acts on the
        // current selection and ignores the event value.
        viewModel.observeContinueChanges?.subscribe { handleContinue(it) }
    }

    private fun handleContinue(it: Any?) {
        // With no option chosen, selected is null and the else branch ignores the tap. For
        // example, choosing NOT_REFLECTIVE and then continuing calls didTapNoOnReflectiveSurface
        // with the stored channel.
        when (selected) {
            FroggeeInstallReflectiveSurfaceEnumModel.REFLECTIVE -> {
                coordinator.didTapYesOnReflectiveSurface(channelSetup)
            }
            FroggeeInstallReflectiveSurfaceEnumModel.NOT_REFLECTIVE -> {
                coordinator.didTapNoOnReflectiveSurface(channelSetup)
            }
            else -> {}
        }
    }
}
