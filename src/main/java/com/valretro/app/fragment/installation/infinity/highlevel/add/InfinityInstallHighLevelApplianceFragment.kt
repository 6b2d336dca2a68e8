/*
 * Shows one step of the flow as a list whose items come from a view model built for the given
 * measurement. The fragment gets its configuration, device, flag and measurement from newInstance
 * or from the state saver. onCreateView uses them to build the navigation coordinator. initViews
 * reads that coordinator, so it relies on onCreateView having run first. initBehaviour then copies
 * the view model's items into the adapter.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.installation.infinity.InfinityInstallHighLevelAddCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.installation.infinity.highlevel.add.InfinityInstallHighLevelApplianceViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class InfinityInstallHighLevelApplianceFragment : BaseFlowFragment<InfinityInstallHighLevelApplianceViewModel>() {

    companion object {
        /**
         * Calling toString on the class name calls it on the companion object, so the tag is that
         * object's default string.
         */
        val TAG: String = InfinityInstallHighLevelApplianceFragment.toString()

        fun newInstance(
            progress: GenericProgressModel,
            highLevelConfig: InfinityHighLevelConfigurationModel,
            device: DeviceModel,
            isIndividualMeasurement: Boolean,
            measurement: InfinityHighLevelMeasurementModel
        ): InfinityInstallHighLevelApplianceFragment {
            // The values go straight onto the instance's properties rather than into an arguments
            // Bundle, so after recreation they come back only through the state saver.
            val flowFragment = InfinityInstallHighLevelApplianceFragment()
            flowFragment.progress = progress
            flowFragment.highLevelConfig = highLevelConfig
            flowFragment.device = device
            flowFragment.isIndividualMeasurement = isIndividualMeasurement
            flowFragment.measurement = measurement
            return flowFragment
        }
    }

    lateinit var highLevelConfig: InfinityHighLevelConfigurationModel
    lateinit var device: DeviceModel
    // Defaults to false, which is also the value in use whenever newInstance is bypassed.
    var isIndividualMeasurement: Boolean = false
    lateinit var measurement: InfinityHighLevelMeasurementModel

    // Assigned in onCreateView, so invoking cancelMethod before then throws
    // UninitializedPropertyAccessException.
    lateinit var coordinator: InfinityInstallHighLevelApplianceFragmentNavigationCoordinator
    private var adapter = GeneralListItemAdapter()
    lateinit var linearLayoutManager: LinearLayoutManager

    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    //region Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The coordinator is built from the lateinit fields, which must already be set by
        // newInstance or by the state restore, and the host activity is cast to BaseActivity.
        coordinator = InfinityInstallHighLevelAddCoordinator(
            activity = activity as BaseActivity,
            highLevelConfig = highLevelConfig,
            device = device,
            isIndividualMeasurement = isIndividualMeasurement
        ).apply {
            // The coordinator gets the same progress model that the progress header shows in
            // initViews.
            progressModel = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The coordinator acts as the view model's listener, which ties list actions to
        // navigation.
        viewModel = InfinityInstallHighLevelApplianceViewModel(
            measurement = measurement,
            listener = coordinator,
            observeBackChanges = general_fragment_progress_with_recyclerview_progress.observeBackChanges
        )

        general_fragment_progress_with_recyclerview_recyclerview.setAdapter(adapter)

        linearLayoutManager = LinearLayoutManager(activity)
        general_fragment_progress_with_recyclerview_recyclerview.setLayoutManager(linearLayoutManager)

        val itemDecorator =
            GeneralItemDecorator(
                general_fragment_progress_with_recyclerview_recyclerview.context,
                dividerResId = R.drawable.list_item_divider_transparent
            )
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(itemDecorator)

        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(
            progress
        )
        // INVISIBLE hides the right button but still reserves its space in the header, unlike
        // GONE.
        general_fragment_progress_with_recyclerview_progress.setRightButtonVisibility(View.INVISIBLE)
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(
            general_fragment_progress_with_recyclerview_error
        )
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // The adapter's items are replaced in one step, and notifyDataSetChanged redraws the whole
        // list.
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
    }
    //endregion
}
