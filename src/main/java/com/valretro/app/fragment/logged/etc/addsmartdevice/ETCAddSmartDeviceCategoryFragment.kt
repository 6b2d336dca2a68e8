/*
 * Shows the first step of adding a smart device: a list of smart device types inside a
 * step-progress screen. newInstance supplies the types and the progress model. onCreateView builds
 * a coordinator bound to the hosting activity and that same progress model. initViews sets up the
 * list and builds the view model from the types, the coordinator and the progress view's back
 * stream. initBehaviour then draws the progress and turns back taps into the activity's back
 * action; it reads viewModel, so initViews must run before it.
 */
package com.valretro.app.fragment.logged.etc.addsmartdevice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.etc.add.ETCAddSmartDeviceCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.etc.SmartDeviceTypeModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.etc.add.ETCAddSmartDeviceCategoryViewModel

class ETCAddSmartDeviceCategoryFragment : BaseFlowFragment<ETCAddSmartDeviceCategoryViewModel>() {

    /**
     * Set by newInstance or restored by the state saver; it must be set before initViews, which
     * passes it to the view model.
     */
    lateinit var smartDeviceTypes: ArrayList<SmartDeviceTypeModel>

    /**
     * Typed as the navigation interface but assigned the concrete ETCAddSmartDeviceCoordinator in
     * onCreateView.
     */
    lateinit var coordinator: ETCAddSmartDeviceCategoryNavigationCoordinator
    override lateinit var viewModel: ETCAddSmartDeviceCategoryViewModel

    /**
     * The lambda reads coordinator only when it is invoked, so cancelling works only once
     * onCreateView has run.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override val cancelTextResId: Int = R.string.etc_add_smart_device_cancel_message

    private lateinit var linearLayoutManager: LinearLayoutManager

    private val adapter: GeneralListItemAdapter = GeneralListItemAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The coordinator shares this fragment's progress model, so progress must already be set
        // by newInstance or by the base state restore.
        coordinator = ETCAddSmartDeviceCoordinator(activity as BaseActivity).also {
            it.progressModel = progress
        }
        return inflater.inflate(R.layout.fragment_etc_add_smart_device_category, container, false)
    }

    override fun initViews() {
        super.initViews()

        // RecyclerView
        linearLayoutManager = LinearLayoutManager(activity)
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_etc_add_smart_device_category_list).layoutManager = linearLayoutManager

        // Only the progress view's back stream is used on this step, so its right button is
        // hidden.
        view!!.findViewById<GenericProgressView>(R.id.fragment_etc_add_smart_device_category_progress).setRightButtonVisibility(View.GONE)

        // Adds a transparent divider drawable between list rows, built with the list's own
        // context.
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_etc_add_smart_device_category_list).addItemDecoration(GeneralItemDecorator(
                view!!.findViewById<GenericRecyclerView>(R.id.fragment_etc_add_smart_device_category_list).context, null, null, null, R.drawable.list_item_divider_transparent))

        // The view model gets the progress view's back stream here, and initBehaviour later
        // subscribes to it.
        viewModel = ETCAddSmartDeviceCategoryViewModel(context, smartDeviceTypes, coordinator,
                view!!.findViewById<GenericProgressView>(R.id.fragment_etc_add_smart_device_category_progress).observeBackChanges)

        adapter.items = viewModel.items

        view!!.findViewById<GenericRecyclerView>(R.id.fragment_etc_add_smart_device_category_list).adapter = adapter
        // An empty list of types gives hasContent(false).
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_etc_add_smart_device_category_list).hasContent(!viewModel.items.isEmpty())
    }

    override fun initBehaviour() {
        super.initBehaviour()

        view!!.findViewById<GenericProgressView>(R.id.fragment_etc_add_smart_device_category_progress).updateWithGenericProgressViewContent(progress)

        // The stream is nullable; when it is null, nothing is subscribed and back taps in the
        // progress view are not forwarded.
        viewModel.observeBackChanges?.subscribe { activity?.onBackPressed() }
    }

    companion object {

        val TAG = this.toString()

        fun newInstance(smartDeviceTypes: List<SmartDeviceTypeModel>,
                        progress: GenericProgressModel) = ETCAddSmartDeviceCategoryFragment().apply {
            // The list is cast to ArrayList, so callers must pass an ArrayList. That type is
            // Serializable, and the state saver stores it that way.
            this.smartDeviceTypes = smartDeviceTypes as ArrayList<SmartDeviceTypeModel>
            this.progress = progress
        }
    }
}
