/*
 * Shows a read-only recap of a battery set up in earlier steps and, on continue, sends it to the
 * API to create it. newInstance hands in the battery and progress, which persist as @State fields.
 * onCreateView builds the coordinator from them. initViews builds the view model from the battery
 * and the progress view's continue and back streams, then sets up the list and progress bar.
 * initBehaviour fills the list and subscribes to those streams, so it relies on initViews having
 * run first. Continue leads to createBattery: success goes to the finish step, failure re-enables
 * the screen and shows an error.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.battery

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddBatteryCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.homecontrol.AddBatteryModel
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.createBattery
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.homecontrol.devices.installation.battery.HomeControlAddBatteryRecapViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import io.reactivex.Observable

class HomeControlAddBatteryRecapFragment : BaseValretroFragment() {

    companion object {
        val TAG: String = toString()

        fun newInstance(battery: BatteryModel,
                        progress: GenericProgressModel): HomeControlAddBatteryRecapFragment {
            return HomeControlAddBatteryRecapFragment().also {
                it.battery = battery
                it.progress = progress
            }
        }
    }

    /**
     * Both fields are lateinit, so reading them before newInstance or a restore throws.
     */
    @State lateinit var battery: BatteryModel
    @State lateinit var progress: GenericProgressModel

    lateinit var viewModel: HomeControlAddBatteryRecapViewModel
    lateinit var coordinator: HomeControlAddBatteryRecapNavigationCoordinator
    override var isBackArrowEnabled = false
    private var adapter: GeneralListItemAdapter = GeneralListItemAdapter()
    lateinit var linearLayoutManager: LinearLayoutManager

    override fun optionsMenu(): Int {
        // The lambda reads viewModel when the item is tapped, not when it is registered.
        addOptionsMenu(R.id.menu_cancel, { coordinator.onCancel(viewModel.battery) })
        return R.menu.menu_cancel
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Rebuilt on every onCreateView from the current fields; the host activity must be a
        // BaseActivity or the cast throws.
        val coordinator = HomeControlAddBatteryCoordinator((activity as BaseActivity))
        coordinator.addBatteryProgress = progress
        coordinator.addBattery = battery
        this.coordinator = coordinator

        return inflater.inflate(R.layout.fragment_add_battery_recap, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Both streams come from the same progress view, and the view model re-exposes them for
        // initBehaviour.
        val continueChanges: Observable<Any> = view!!.findViewById<GenericProgressView>(R.id.fragment_add_battery_recap_progress)
                .observeContinueChanges

        val backChanges: Observable<Any> = view!!.findViewById<GenericProgressView>(R.id.fragment_add_battery_recap_progress)
                .observeBackChanges

        viewModel = HomeControlAddBatteryRecapViewModel(battery, continueChanges, backChanges)

        // The same items-not-empty check enables the continue button below, so an empty recap
        // cannot be submitted.
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_add_battery_recap_recyclerview)
                .hasContent(viewModel.items.size > 0)

        view!!.findViewById<GenericRecyclerView>(R.id.fragment_add_battery_recap_recyclerview).adapter = adapter
        linearLayoutManager = LinearLayoutManager(activity)
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_add_battery_recap_recyclerview).layoutManager = linearLayoutManager
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_add_battery_recap_recyclerview).addItemDecoration(
                GeneralItemDecorator(view!!.findViewById<GenericRecyclerView>(R.id.fragment_add_battery_recap_recyclerview).context,
                        dividerResId = R.drawable.list_item_divider_transparent))
        // Links the loader so that isLoading(true) on continue can show it.
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_add_battery_recap_recyclerview).setLoaderView(view!!.findViewById<ValretroProgressView>(R.id.fragment_add_battery_recap_loader))

        view!!.findViewById<GenericProgressView>(R.id.fragment_add_battery_recap_progress).updateWithGenericProgressViewContent(progress)
        view!!.findViewById<GenericProgressView>(R.id.fragment_add_battery_recap_progress).enableRightButton(viewModel.items.size > 0)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()

        // Disabling continue before the request blocks a second submit while one is pending.
        viewModel.observeContinueChanges?.subscribe({
            view!!.findViewById<GenericRecyclerView>(R.id.fragment_add_battery_recap_recyclerview).isLoading(true)
            view!!.findViewById<GenericProgressView>(R.id.fragment_add_battery_recap_progress).enableRightButton(false)
            createBattery()
        })
        // If the fragment is detached, activity is null and the back event does nothing.
        viewModel.observeBackChanges?.subscribe({ activity?.onBackPressed() })
    }

    private fun createBattery() {
        // Manufacturer and device type become ids, or null if absent. Null channels are dropped,
        // so [c1, null, c3] gives [c1, c3], and a null list stays null.
        val addBattery = AddBatteryModel(
                battery.name,
                battery.favourite,
                battery.ipAddress,
                battery.ipPort,
                battery.manufacturer?.id,
                battery.deviceType?.id,
                battery.inputChannels?.mapNotNull { it.channel }?.toMutableList())

        // Bound to the fragment lifecycle, so a result arriving after the matching end event is
        // not delivered.
        ValretroApi.instance.createBattery(addBattery).bindToLifecycle(this@HomeControlAddBatteryRecapFragment).subscribe(
                { coordinator.onGotoFinish() },
                { error ->
                    view!!.findViewById<GenericRecyclerView>(R.id.fragment_add_battery_recap_recyclerview).hasContent(true)
                    // On failure the list is reset with hasContent(true) and continue is
                    // re-enabled, so the user can retry.
                    view!!.findViewById<GenericProgressView>(R.id.fragment_add_battery_recap_progress).enableRightButton(true)
                    view?.let {
                        // Shows the create-error text with the failure, anchored to the root view.
                        showSnackBar(error, it, R.string.home_control_battery_recap_create_error, duration = -1)
                    }
                })
    }
}
