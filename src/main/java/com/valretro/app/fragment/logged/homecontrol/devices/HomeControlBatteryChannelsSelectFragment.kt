/*
 * Shows a battery's input channels as a selectable list and sends each selection change to the
 * server. The list starts with the channels already on the battery, marked active. The channels
 * the API reports as available are added, the whole list is sorted by channel and handed to the
 * view model, and the view model's items feed the adapter. The view model gets this fragment as
 * its listener, so selection changes arrive in onSelectChannel, which rewrites the battery's
 * channel list and sends it with updateBattery. The battery must be set, through newInstance or
 * state restore, before initViews runs, because the view model is built from it there.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.homecontrol.HomeControlCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ChannelConfigurationModel
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.batteryAvailableChannels
import com.valretro.app.service.api.method.updateBattery
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.homecontrol.devices.installation.battery.HomeControlAddBatteryChannelViewModel
import com.valretro.app.viewmodel.homecontrol.devices.installation.battery.HomeControlBatterySelectChannelListener
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_select_channel.*

class HomeControlBatteryChannelsSelectFragment : BaseValretroFragment(), HomeControlBatterySelectChannelListener {

	lateinit var viewModel: HomeControlAddBatteryChannelViewModel
	lateinit var coordinator: HomeControlCoordinator
	// Must be assigned before initViews. It is read on every reload and gets a new channel list on
	// each non-empty selection change.
	lateinit var battery: BatteryModel

	private val adapter = GeneralListItemAdapter()
	private lateinit var linearLayoutManager: LinearLayoutManager

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// The cast fails if the fragment is attached to an activity that is not a BaseActivity.
		coordinator = HomeControlCoordinator(activity as BaseActivity)
		return inflater.inflate(R.layout.fragment_select_channel, container, false)
	}

	override var isBackArrowEnabled = true
	override var titleResId: Int? = R.string.home_control_connected_cts_manage

	override fun initViews() {
		super.initViews()

		fragment_select_channel_list_progress_view.visibility = View.GONE

		fragment_select_channel_list.adapter = adapter
		linearLayoutManager = LinearLayoutManager(activity)
		fragment_select_channel_list.layoutManager = linearLayoutManager

		fragment_select_channel_list.addItemDecoration(GeneralItemDecorator(fragment_select_channel_list.context, dividerResId = R.drawable.list_item_divider_transparent))

		// Reads battery, so the lateinit must be set by now; this fragment is passed in as the
		// selection listener.
		viewModel = HomeControlAddBatteryChannelViewModel(battery, this, context, null, null)
		fragment_select_channel_list.adapter = adapter
		fragment_select_channel_list.setLoaderView(fragment_select_channel_list_loader)
		fragment_select_channel_list.setEmptyView(fragment_select_channel_list_empty)
		fragment_select_channel_list.setErrorView(fragment_select_channel_list_error)

		// the layout's empty view is shared with the add-battery flow, whose empty view has no button
		fragment_select_channel_list_empty.setButtonTextRes(R.string.general_refresh_button)
		fragment_select_channel_list_empty.setButtonOnClickListener {
			// Both the empty and error buttons show the loader and rerun the whole fetch from the
			// battery's current channels.
			fragment_select_channel_list.isLoading(true)
			initBehaviour()
		}

		fragment_select_channel_list_error.setErrorButtonOnClickListener {
			fragment_select_channel_list.isLoading(true)
			initBehaviour()
		}
	}

	override fun initBehaviour() {
		super.initBehaviour()
		getBatteryChannels()
	}

	private fun getBatteryChannels() {
		val resultList = mutableListOf<ChannelConfigurationModel>()
		// Current channels go first and are flagged active, which changes the battery's own
		// channel objects in place.
		battery.inputChannels?.forEach {
			it.isActive = true
			resultList.add(it)
		}

		ValretroApi.instance.batteryAvailableChannels
				.bindToLifecycle(this)
				.subscribe({ result ->
					resultList.addAll(result)
					// Current and available channels are merged into one order; for example,
					// current channel 3 plus available 1 and 2 becomes 1, 2, 3.
					viewModel.channels = resultList.sortedBy { it.channel }
					adapter.items = viewModel.items
					adapter.notifyDataSetChanged()
					// channels was just assigned, so the non-null assertion holds; hasContent gets
					// false only when both sources gave nothing.
					fragment_select_channel_list.hasContent(viewModel.channels!!.isNotEmpty())
				}, { error ->
					if (resultList.isEmpty()) {
						// The error view appears only when the battery has no channels of its own;
						// otherwise its current channels are still listed so they can be
						// deselected.
						fragment_select_channel_list?.error(error)
					} else {
						viewModel.channels = resultList.sortedBy { it.channel }
						adapter.items = viewModel.items
						adapter.notifyDataSetChanged()
						fragment_select_channel_list?.hasContent(viewModel.channels!!.isNotEmpty())
					}
				})

	}

	override fun onSelectChannel(channel: ChannelConfigurationModel, selected: Boolean) {
		// Works on a copy, so the battery keeps its old list unless the new one is non-empty.
		val inputChannels = mutableListOf<ChannelConfigurationModel>()
		battery.inputChannels?.let {
			inputChannels.addAll(it)
		}
		if (selected) {
			// contains and remove use the model's equality, so a repeated select or deselect
			// leaves the list unchanged.
			if (!inputChannels.contains(channel)) {
				inputChannels.add(channel)
			}
		} else {
			if (inputChannels.contains(channel)) {
				inputChannels.remove(channel)
			}
		}

		if (inputChannels.isNotEmpty()) {
			battery.inputChannels = inputChannels
			// Nothing happens on success because the battery's list was already assigned; a
			// failure only shows a snackbar.
			ValretroApi.instance.updateBattery(battery).bindToLifecycle(this).subscribe({ response ->

			}, { error ->
				view?.let { rootview ->
					showSnackBar(error, rootview,
							messageResId = R.string.home_control_battery_manage_ct_error, duration = -1)
				}
			})

		} else {
			// Never store an empty channel list; reload the current state instead
			viewModel.items.clear()
			// For example, if the battery has only channel A and A is deselected, the copy is
			// empty and nothing is sent. The reload then rebuilds the list from the unchanged
			// battery and shows A active again.
			initBehaviour()
		}
	}

	companion object {
		val TAG = this.toString()
		/**
		 * A fragment created any other way has no battery until state restore assigns one.
		 */
		fun newInstance(battery: BatteryModel): HomeControlBatteryChannelsSelectFragment {
			val fragment = HomeControlBatteryChannelsSelectFragment()
			fragment.battery = battery
			return fragment
		}
	}
}
