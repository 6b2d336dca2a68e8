/*
 * A setup step that shows a list of cards from its view model and moves to the next step when the
 * continue button of the progress view is tapped. onCreateView builds an
 * ACChargingControllerSetupCoordinator for the device and shares this step's progress model with
 * it. initViews builds the view model from the device, that coordinator and the progress view's
 * back and continue streams, then binds the view model's items to the list. initBehaviour
 * subscribes to the continue stream so that each tap navigates forward. Because both later methods
 * read the lateinit coordinator and view model, they fail if they run before the earlier steps
 * have set them.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.chargingcontroller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.profileoptions.ACChargingControllerSetupCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.componentoverview.chargingcontroller.ACChargingControllerManualViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class ACChargingControllerManualFragment : BaseFlowFragment<ACChargingControllerManualViewModel>() {

    override val cancelTextResId: Int = R.string.input_module_add_input_cancel_message

    // The lambda reads coordinator only when invoked, so declaring it before coordinator is
    // assigned is fine, but calling it before onCreateView throws
    // UninitializedPropertyAccessException.
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    // Assigned in onCreateView and not saved as state, so a fresh coordinator is built each time
    // the view is created.
    lateinit var coordinator: ACChargingControllerManualFragmentNavigationCoordinator

    // Saved and restored through the state library, but it must first be set by newInstance before
    // onCreateView reads it.
    @State
    lateinit var device: DeviceModel

    private lateinit var linearLayoutManager: LinearLayoutManager

    private val adapter = GeneralCardAdapter()

    companion object {
        val TAG: String = toString()

        fun newInstance(
            progress: GenericProgressModel,
            device: DeviceModel
        ): ACChargingControllerManualFragment {
            // Values are set directly on the new instance's properties instead of through an
            // arguments Bundle.
            val args = ACChargingControllerManualFragment()
            args.progress = progress
            args.device = device
            return args
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast throws if the fragment is not attached to a BaseActivity.
        val coordinator = ACChargingControllerSetupCoordinator(activity as BaseActivity, device)
        coordinator.progressModel = progress
        this.coordinator = coordinator
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)
        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(general_fragment_progress_with_recyclerview_error)

        val observeBackChanges = general_fragment_progress_with_recyclerview_progress.observeBackChanges
        val observeContinueChanges = general_fragment_progress_with_recyclerview_progress.observeContinueChanges
        // Built here rather than earlier because it needs the progress view's observables, which
        // exist only after the layout is inflated.
        viewModel = ACChargingControllerManualViewModel(
            device,
            coordinator,
            observeContinueChanges,
            observeBackChanges
        )

        // Items are assigned before the adapter is attached, so the first layout pass already has
        // data.
        adapter.items = viewModel.items
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        general_fragment_progress_with_recyclerview_recyclerview.hasContent(true)
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(
            GeneralItemDecorator(
                general_fragment_progress_with_recyclerview_recyclerview.context,
                dividerResId = R.drawable.list_item_divider_transparent
            )
        )

        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // If the view model exposes no continue stream, the safe call skips the subscription and
        // this step never navigates forward.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapNextOnACChargingControllerManual(device)
        }
    }
}
