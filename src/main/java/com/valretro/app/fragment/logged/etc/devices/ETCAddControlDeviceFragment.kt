/*
 * Shows a list of control devices that can be added, inside a flow screen with a progress header
 * and a cancel message. onAttach builds the navigation coordinator from the host activity.
 * initViews sets up the list and creates the view model from that coordinator and the progress
 * view's back-change stream. initBehaviour fills the progress header and sends back events to the
 * activity. Calls must run in order: the view model needs the coordinator from onAttach, and
 * initBehaviour reads the view model that initViews creates.
 */
package com.valretro.app.fragment.logged.etc.devices

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.etc.ETCAddDeviceCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.etc.devices.ETCAddControlDeviceViewModel
import java.util.Objects

class ETCAddControlDeviceFragment :
    BaseFlowFragment<ETCAddControlDeviceViewModel>() {
    override val cancelTextResId: Int = R.string.etc_add_smart_device_cancel_message
    /**
     * The lambda reads coordinator only when it is invoked, so cancelling works only after
     * onAttach has assigned it.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    /**
     * Assigned in onAttach; any read before that throws UninitializedPropertyAccessException.
     */
    lateinit var coordinator: ETCAddControlDeviceFragmentNavigationCoordinator
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Created with the fragment but left without items until initViews copies them from the view
     * model.
     */
    private val adapter = GeneralListItemAdapter()

    companion object {
        val TAG: String = toString()

        fun newInstance(): ETCAddControlDeviceFragment {
            val instance =
                ETCAddControlDeviceFragment()
            // Set here, before the fragment is shown, because initBehaviour reads progress to fill
            // the header view.
            instance.progress =
                GenericProgressModel(1, 2)

            return instance
        }
    }

    /* ---------------------------------------------------------------------------------------------
     * Fragment overrides
     * ---------------------------------------------------------------------------------------------
     */

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // requireNonNull throws with the given message if the fragment has no activity, and the
        // cast throws if the host is not a BaseActivity. Because this assignment compiles,
        // ETCAddDeviceCoordinator implements this fragment's navigation interface.
        coordinator = ETCAddDeviceCoordinator(
            Objects.requireNonNull(
                activity,
                "null cannot be cast to non-null type com.valretro.app.activity.BaseActivity"
            ) as BaseActivity
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_home_control_add_control_device, container, false)
    }

    override fun initViews() {
        super.initViews()
        linearLayoutManager =
            LinearLayoutManager(activity)
        // The list gets its layout manager before the adapter, so it can lay out rows as soon as
        // items arrive.
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_add_control_device_list)
            .layoutManager = linearLayoutManager

        requireView().findViewById<GenericProgressView>(R.id.fragment_home_control_add_control_device_progress)
            .setRightButtonVisibility(View.GONE)

        // The divider drawable is transparent, so the decorator adds spacing between rows without
        // a visible line.
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_add_control_device_list).addItemDecoration(
            GeneralItemDecorator(
                requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_add_control_device_list).context,
                dividerResId = R.drawable.list_item_divider_transparent
            )
        )

        // The view model receives the progress view's back-change stream, and initBehaviour
        // subscribes to it again through the view model.
        viewModel = ETCAddControlDeviceViewModel(coordinator, requireView().findViewById<GenericProgressView>(R.id.fragment_home_control_add_control_device_progress).observeBackChanges)

        // Items are read from the view model only once, so the adapter shows the list as it stands
        // at this point.
        adapter.items = viewModel.items
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_add_control_device_list).adapter =
            adapter
        // hasContent is told whether any items exist. It gets false when the view model returns an
        // empty list.
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_add_control_device_list)
            .hasContent(!viewModel.items.isEmpty())
    }

    override fun initBehaviour() {
        super.initBehaviour()
        requireView().findViewById<GenericProgressView>(R.id.fragment_home_control_add_control_device_progress)
            .updateWithGenericProgressViewContent(progress)

        // If the view model exposes no stream, nothing is subscribed. Each emission presses back
        // on the host activity, and nothing happens once the fragment has no activity.
        viewModel.observeBackChanges
            ?.subscribe { activity?.onBackPressed() }
    }
}
