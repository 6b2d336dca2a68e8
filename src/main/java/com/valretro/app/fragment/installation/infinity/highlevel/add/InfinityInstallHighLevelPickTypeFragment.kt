/*
 * Shows a list of high-level measurement types for an Infinity installation, built from a
 * configuration model. newInstance sets the configuration, device and individual-measurement flag
 * as plain properties. onCreateView uses them to build the coordinator. initBehaviour then passes
 * the configuration and that coordinator to a view model, whose items fill the adapter. initViews
 * sets up the list's layout manager and divider, and initBehaviour attaches the adapter.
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
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.installation.infinity.highlevel.add.InfinityInstallHighLevelPickTypeViewModel
import kotlinx.android.synthetic.main.fragment_infinity_install_high_level_pick_type.*

class InfinityInstallHighLevelPickTypeFragment : BaseValretroFragment() {

    // This property is lateinit, so reading it before newInstance or a state restore has set it
    // throws UninitializedPropertyAccessException, and onCreateView reads it.
    lateinit var highLevelConfig: InfinityHighLevelConfigurationModel

    lateinit var device: DeviceModel

    var isIndividualMeasurement = false

    lateinit var coordinator: InfinityInstallHighLevelAddCoordinator
    private lateinit var linearLayoutManager: LinearLayoutManager
    // The adapter is created with the fragment and reused; initBehaviour replaces its items and
    // attaches it to the list.
    private val adapter = GeneralListItemAdapter()

    companion object {
        val TAG: String = toString()

        fun newInstance(highLevelConfig: InfinityHighLevelConfigurationModel, device: DeviceModel, isIndividualMeasurement: Boolean): InfinityInstallHighLevelPickTypeFragment {
            val fragment = InfinityInstallHighLevelPickTypeFragment()
            // These values are set as properties rather than through an arguments bundle, and the
            // state saver writes them to the saved state.
            fragment.highLevelConfig = highLevelConfig
            fragment.device = device
            fragment.isIndividualMeasurement = isIndividualMeasurement
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The coordinator is built here, after the properties are set, so initBehaviour depends on
        // this having run first.
        coordinator = InfinityInstallHighLevelAddCoordinator(activity as BaseActivity, device, highLevelConfig, isIndividualMeasurement)
        return inflater.inflate(R.layout.fragment_infinity_install_high_level_pick_type, container, false)
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_infinity_install_high_level_pick_type_list.layoutManager = linearLayoutManager
        val divider = GeneralItemDecorator(
                fragment_infinity_install_high_level_pick_type_list.context,
                dividerResId = R.drawable.list_item_divider_transparent
        )
        fragment_infinity_install_high_level_pick_type_list.addItemDecoration(divider)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        val viewModel = InfinityInstallHighLevelPickTypeViewModel(highLevelConfig, coordinator)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()

        // Whether there are items is computed before the adapter is attached on the next line.
        fragment_infinity_install_high_level_pick_type_list.initViewState(adapter.items.isNotEmpty())
        fragment_infinity_install_high_level_pick_type_list.adapter = adapter
    }
}
