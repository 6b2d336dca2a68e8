/*
 * Shows the list of device types a user can pick when adding a home-control device, plus a button
 * that opens the web shop. onAttach builds the navigation coordinator from the host activity,
 * initViews sets up the list's layout, divider and loader, and initBehaviour creates the view
 * model around that coordinator and hands its items to the adapter. The coordinator has to be set
 * before initBehaviour runs, since reading an unset lateinit property throws.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddDeviceSelectTypeCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.homecontrol.devices.HomeControlDeviceTypeViewModel
import kotlinx.android.synthetic.main.fragment_home_control_device_type.*

class HomeControlDeviceTypeFragment : BaseValretroFragment() {

    companion object {
        fun newInstance(): HomeControlDeviceTypeFragment {
            return HomeControlDeviceTypeFragment()
        }

        val TAG: String = toString()
    }

    // Turned off here; the cancel item set up in optionsMenu triggers a back press instead.
    override var isBackArrowEnabled: Boolean = false

    private lateinit var linearLayoutManager: LinearLayoutManager

    // Assigned in onAttach and passed to the view model in initBehaviour.
    lateinit var coordinator: HomeControlDeviceTypeNavigationCoordinator

    lateinit var viewModel: HomeControlDeviceTypeViewModel

    private var adapter = GeneralListItemAdapter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        coordinator = HomeControlAddDeviceSelectTypeCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_control_device_type, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Starts the list's view state from whether the adapter already holds any items.
        fragment_home_control_device_type_list.initViewState(adapter.items.size > 0)

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_home_control_device_type_list.layoutManager = linearLayoutManager
        fragment_home_control_device_type_list.addItemDecoration(GeneralItemDecorator(fragment_home_control_device_type_list.context, dividerResId = R.drawable.list_item_divider_transparent))

        fragment_home_control_device_type_list.setLoaderView(fragment_home_control_device_type_loader)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Built only here, so viewModel stays unset until initBehaviour runs.
        viewModel = HomeControlDeviceTypeViewModel(coordinator)

        adapter.items = viewModel.items
        fragment_home_control_device_type_list.setAdapter(adapter)
        // Marks the list as having content only when the view model produced at least one item.
        fragment_home_control_device_type_list.hasContent(viewModel.items.isNotEmpty())

        // Without a context the buy button gets no click listener at all.
        context?.let { context ->
            fragment_home_control_device_type_buy_button.setOnClickListener { coordinator.onOpenWebShop(context.getString(R.string.general_webstore)) }
        }
    }

    override fun optionsMenu(): Int {
        // Binds the cancel item to the activity's back press and returns the menu resource that
        // holds it.
        addOptionsMenu(R.id.menu_cancel, { this.activity?.onBackPressed() })
        return R.menu.menu_cancel
    }
}
