/*
 * Shows a progress-style info screen in the 4G installation flow and passes the user's continue
 * tap to a navigation coordinator. newInstance fills in the screen's inputs. initViews then builds
 * the view model from the progress view's continue and back streams, fills in the title and body
 * from it, and forwards each continue event with the chosen connection type. Cancel goes to the
 * same coordinator, and charging-station mode swaps in its own cancel warning text.
 */
package com.valretro.app.fragment.installation.fourg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.fourg.InstallFourGWifiLteFallbackInfoViewModel

class InstallFourGWifiLteFallbackInfoFragment
    : BaseFlowFragment<InstallFourGWifiLteFallbackInfoViewModel>() {

    companion object {
        val TAG = InstallFourGWifiLteFallbackInfoFragment.toString()

        fun newInstance(
            mode: InstallLightEmittingMode,
            connectionType: FourGConnectionTypeEnumModel,
            device: DeviceModel,
            serviceLocation: ServiceLocationModel?,
            coordinator: InstallFourGWifiLteFallbackInfoFragmentNavigationCoordinator,
            progress: GenericProgressModel
        ): InstallFourGWifiLteFallbackInfoFragment {
            val fragment = InstallFourGWifiLteFallbackInfoFragment()

            fragment.mode = mode
            fragment.connectionType = connectionType
            fragment.device = device
            fragment.serviceLocation = serviceLocation
            fragment.coordinator = coordinator
            fragment.progress = progress

            return fragment
        }
    }

    // These inputs carry @State so they can be restored with the fragment. mode and connectionType
    // are lateinit and must be set through newInstance before cancelTextResId or initViews read
    // them.
    @State lateinit var mode: InstallLightEmittingMode
    @State lateinit var device: DeviceModel
    @State lateinit var connectionType: FourGConnectionTypeEnumModel
    @State var serviceLocation: ServiceLocationModel? = null

    override val cancelTextResId: Int
        get() = if (mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION) {
            R.string.ev_line_installation_cancel_warning_message
        } else {
            super.cancelTextResId
        }

    // Unlike the fields above, this is not annotated @State and starts null. After the system
    // recreates the fragment it stays null until set again, so the safe calls on it, including
    // cancelMethod, then do nothing.
    var coordinator: InstallFourGWifiLteFallbackInfoFragmentNavigationCoordinator? = null
    var adapter = GeneralCardAdapter()
    lateinit var linearLayoutManager: LinearLayoutManager

    override val cancelMethod: () -> Unit = { coordinator?.onCancel() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.general_fragment_progress_with_text, container, false)
    }

    // Relies on the view inflated in onCreateView, and each view!! throws if there is none. The
    // view model is built from the continue and back observables of the single progress view in
    // the layout.
    override fun initViews() {
        super.initViews()

        viewModel = InstallFourGWifiLteFallbackInfoViewModel(
            view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_text_progress_view)
                .observeContinueChanges,
            view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_text_progress_view)
                .observeBackChanges
        )

        view!!.findViewById<TextView>(R.id.general_fragment_progress_with_text_title)
            .setText(viewModel.titleResId)
        view!!.findViewById<TextView>(R.id.general_fragment_progress_with_text_body)
            .setText(viewModel.bodyResId)

        // Each continue event reports the stored connectionType to the coordinator. If the stream
        // is null, nothing is subscribed.
        viewModel.observeContinueChanges?.subscribe {
            coordinator?.didShowFourGLteFallbackInfo(connectionType)
        }

        // progress is inherited from the base class and is filled in by newInstance.
        view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_text_progress_view)
            .updateWithGenericProgressViewContent(progress)
    }
}
