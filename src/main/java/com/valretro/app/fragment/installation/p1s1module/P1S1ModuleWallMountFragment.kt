/*
 * Shows the wall-mount step of an install flow, using the shared progress layout with an image,
 * title and body supplied by a view model. newInstance fills in the device, progress and
 * coordinator mode. onCreateView then creates an InstallPhysicalCoordinator for the active service
 * location and passes it the progress model. initViews connects the progress view's continue and
 * back streams to the view model and sends each continue event, with the device, to the
 * coordinator.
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
import com.valretro.app.viewmodel.installation.p1s1module.P1S1ModuleWallMountViewModel

class P1S1ModuleWallMountFragment() : BaseFlowFragment<P1S1ModuleWallMountViewModel>() {
    /**
     * The State annotation keeps this across process or configuration recreation, so it must be
     * assigned through newInstance before the fragment is shown.
     */
    @State
    lateinit var device: DeviceModel

    @State
    lateinit var coordinatorMode: InstallCoordinatorModeEnumModel

    /**
     * This is not persisted; it is recreated each time onCreateView runs, so anything that uses it
     * must run after view creation.
     */
    lateinit var coordinator: P1S1ModuleWallMountFragmentNavigationCoordinator

    companion object {
        private val TAG = P1S1ModuleWallMountFragment.toString()

        fun getTAG(): String {
            return TAG
        }

        fun newInstance(device: DeviceModel,
                        progress: GenericProgressModel,
                        coordinatorMode: InstallCoordinatorModeEnumModel): P1S1ModuleWallMountFragment {

            return P1S1ModuleWallMountFragment()
                    .apply {
                        this.device = device
                        this.progress = progress
                        this.coordinatorMode = coordinatorMode
                    }
        }
    }

    /**
     * coordinator is read only when this lambda runs, so a cancel that arrives before onCreateView
     * would throw for an uninitialized lateinit.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This works only when the hosting activity is a BaseActivity, and the coordinator shares
        // this fragment's progress model.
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
            // The continue and back streams both come from one progress view, so that view's
            // events drive the view model.
            val viewModel = P1S1ModuleWallMountViewModel(
                    findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).observeContinueChanges,
                    findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).observeBackChanges)
                    .also {
                        this@P1S1ModuleWallMountFragment.viewModel = it
                    }

            findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image).setImageResource(viewModel.imageResId)
            findViewById<TextView>(R.id.general_fragment_progress_with_image_text_title).setText(viewModel.titleResId)
            findViewById<TextView>(R.id.general_fragment_progress_with_image_text_body).setText(viewModel.bodyResId)
            findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).updateWithGenericProgressViewContent(progress)


            with(viewModel) {
                // If the view model exposes no continue stream, the safe call wires no navigation;
                // otherwise every continue event forwards the saved device.
                observeContinueChanges?.subscribe {
                    coordinator.didTapNextOnWallMountFragment(device)
                }
            }
        }
    }
}
