/*
 * Shows one connect-cables step of an install flow: a progress screen with an image, title and
 * body taken from a view model. newInstance sets the device, progress and mode. onCreateView
 * builds an InstallPhysicalCoordinator from the host activity, the active service location and
 * that mode. initViews then links the view model to the progress view's continue and back streams
 * and sends each continue event, with the device, to the coordinator.
 */
package com.valretro.app.fragment.installation.p1s1module

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.coordinator.installation.infinity.InstallPhysicalCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.p1s1module.P1S1ModuleConnectCablesViewModel

class P1S1ModuleConnectCablesFragment() : BaseFlowFragment<P1S1ModuleConnectCablesViewModel>() {
    /**
     * Saved and restored with instance state by the State annotation, so the device survives
     * recreation; it must be set through newInstance before use.
     */
    @State
    lateinit var device: DeviceModel

    @State
    lateinit var coordinatorMode: InstallCoordinatorModeEnumModel

    /**
     * This is not saved with state and is rebuilt in every onCreateView, so it can only be used
     * once the view exists.
     */
    lateinit var coordinator: P1S1ModuleConnectCablesFragmentNavigationCoordinator

    companion object {
        private val TAG = P1S1ModuleConnectCablesFragment.toString()

        fun getTAG(): String {
            return TAG
        }

        fun newInstance(device: DeviceModel,
                        progress: GenericProgressModel,
                        coordinatorMode: InstallCoordinatorModeEnumModel): P1S1ModuleConnectCablesFragment {

            return P1S1ModuleConnectCablesFragment()
                    .apply {
                        this.device = device
                        this.progress = progress
                        this.coordinatorMode = coordinatorMode
                    }
        }
    }

    /**
     * The lambda reads coordinator only when it runs, so cancelling before onCreateView would
     * throw because the lateinit is still unset.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // The cast requires the host activity to be a BaseActivity, and the coordinator gets the
        // same progress model this fragment displays.
        coordinator = InstallPhysicalCoordinator((activity as BaseActivity),
                ValretroPreferenceModel.getActiveServiceLocation(),
                coordinatorMode)
                .also {
                    it.progressModel = progress
                }

        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()
        requireView().apply {
            // Both streams come from the same progress view, so its continue and back events drive
            // the view model.
            val viewModel = P1S1ModuleConnectCablesViewModel(
                    findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).observeContinueChanges,
                    findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).observeBackChanges)
                    .also {
                        this@P1S1ModuleConnectCablesFragment.viewModel = it
                    }

            findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image).setImageResource(viewModel.imageResId)
            findViewById<TextView>(R.id.general_fragment_progress_with_image_text_title).setText(viewModel.titleResId)
            findViewById<TextView>(R.id.general_fragment_progress_with_image_text_body).setText(viewModel.bodyResId)
            findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).updateWithGenericProgressViewContent(progress)

            with(viewModel) {
                // With the safe call, nothing navigates when the stream is null; each continue
                // event passes the saved device to the coordinator.
                observeContinueChanges?.subscribe {
                    coordinator.didTapNextOnConnectCablesFragment(device)
                }
            }
        }
    }
}
