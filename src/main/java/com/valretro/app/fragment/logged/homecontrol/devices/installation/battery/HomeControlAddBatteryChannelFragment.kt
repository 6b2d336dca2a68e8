/*
 * Lists the channels that the API reports as available for a battery, lets the user tick some of
 * them, and on continue stores the ticked channels on the battery and passes it to the coordinator
 * for the recap step. onCreateView builds the coordinator from the battery and progress set by
 * newInstance or restored by the state saver. initViews sets up the list, the progress bar, the
 * empty and error views and the view model that wraps the progress bar's continue and back
 * streams. initBehaviour then fetches the channels, and selection callbacks keep selectedChannels
 * and the continue button in step.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.battery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddBatteryCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ChannelConfigurationModel
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.batteryAvailableChannels
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.homecontrol.devices.installation.battery.HomeControlAddBatteryChannelViewModel
import com.valretro.app.viewmodel.homecontrol.devices.installation.battery.HomeControlBatterySelectChannelListener
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_select_channel.*

/**
 * ## Internal: internal fragment that fetches the available battery channels
 */
class HomeControlAddBatteryChannelFragment : BaseValretroFragment(), HomeControlBatterySelectChannelListener {
    // Internal Properties
    // ===================

    override var isBackArrowEnabled : Boolean = false
    private var adapter = GeneralListItemAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager
    // Both disposables are kept so that each rerun of getBatteryChannels, for example after Retry,
    // disposes the previous subscription first. Without this a retry would leave two listeners,
    // and one continue tap would call onGoToBatteryRecap twice.
    private var continueChangesDisposable: Disposable? = null
    private var backChangesDisposable: Disposable? = null

    // Assigned in onCreateView, so it can only be used once the view has been created.
    lateinit var coordinator: HomeControlAddBatteryChannelNavigationCoordinator

    /** Required: battery and progress models */
    lateinit var battery: BatteryModel
    // Both are lateinit and are set by newInstance or by the state saver; reading them before that
    // throws.
    lateinit var progress: GenericProgressModel

    /** Build: view model that controls our screen */
    lateinit var viewModel: HomeControlAddBatteryChannelViewModel

    /** Build: store selected channels */
    var selectedChannels = ArrayList<ChannelConfigurationModel>()

    // UI
    // ==

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            HomeControlAddBatteryCoordinator(activity as BaseActivity).let {
                // The coordinator gets the same battery and progress objects, so later steps in
                // the flow work on these models.
                it.addBattery = battery
                it.addBatteryProgress = progress

                coordinator = it

                return inflater.inflate(R.layout.fragment_select_channel, container, false)
            }

    override fun initViews() {
        super.initViews()

        fragment_select_channel_list.adapter = adapter

        // Prepare recycler view (items layout, separator, etc.)
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_select_channel_list.layoutManager = linearLayoutManager
        fragment_select_channel_list.addItemDecoration(GeneralItemDecorator(context = fragment_select_channel_list.context, dividerResId = R.drawable.list_item_divider_transparent))

        // Progress
        fragment_select_channel_list_progress_view.visibility(progress != null)
        // The continue (right) button starts disabled and is only enabled by
        // updateSelectedChannels once at least one channel is ticked.
        progress?.let {
            fragment_select_channel_list_progress_view.updateWithGenericProgressViewContent(it)
            fragment_select_channel_list_progress_view.enableRightButton(false)
        }

        // Screen
        // Init Property(ies)
        viewModel = HomeControlAddBatteryChannelViewModel(battery,
                this,
                context,
                fragment_select_channel_list_progress_view.observeContinueChanges,
                fragment_select_channel_list_progress_view.observeBackChanges)

        fragment_select_channel_list.adapter = adapter

        // - Determine the correct message
        val errorRes = if (ValretroPreferenceModel.getActiveServiceLocation().deviceType?.isProPlus() == true) {
            // Use `Channels`
            fragment_select_channel_list_empty.configureEmptyView(titleResId = R.string.home_control_battery_channel_empty_title,
                    messageResId = R.string.home_control_battery_channel_empty_message)
            // If the active service location's deviceType reports isProPlus, the screen uses the
            // channel texts; otherwise, including when deviceType is null, it uses the loads
            // texts. The error title and error button are the same in both cases.
            R.string.home_control_battery_channel_error_message
        } else {
            // Use `Loads`
            fragment_select_channel_list_empty.configureEmptyView(titleResId = R.string.home_control_battery_loads_empty_title,
                    messageResId = R.string.home_control_battery_loads_empty_message)
            R.string.home_control_battery_loads_error_message
        }
        // - Configure Error
        fragment_select_channel_list_error.configureErrorView(R.string.home_control_battery_channel_error_title,
                errorRes, R.string.home_control_battery_channel_error_button)

        // The list switches between these three views itself: isLoading shows the loader,
        // hasContent(false) shows the empty view and error shows the error view.
        fragment_select_channel_list.setLoaderView(fragment_select_channel_list_loader)
        fragment_select_channel_list.setEmptyView(fragment_select_channel_list_empty)
        fragment_select_channel_list.setErrorView(fragment_select_channel_list_error)
        // Retry shows the loader again and then reruns initBehaviour, which fetches the channels
        // and replaces the continue and back subscriptions.
        fragment_select_channel_list_error.setErrorButtonOnClickListener {
            // Force again to display loader
            fragment_select_channel_list.isLoading(true)
            // Fetch again
            initBehaviour()
        }
    }

    // Behaviour
    // =========

    override fun initBehaviour() {
        super.initBehaviour()

        // This relies on viewModel, which is built in initViews, so initViews must have run first.
        getBatteryChannels()
    }

    // Screen

    private fun getBatteryChannels() {
        // Fetch the available battery channels
        ValretroApi.instance.batteryAvailableChannels
                .bindToLifecycle(this)
                .subscribe({
                    // The request is bound to the fragment lifecycle, so a result that arrives
                    // after the matching lifecycle event is not delivered to this callback.
                    viewModel.channels = it

                    // Determine if empty state should show up too
                    adapter.items = viewModel.items
                    adapter.notifyDataSetChanged()

                    // An empty response, such as zero channels, switches the list to the empty
                    // view configured in initViews.
                    fragment_select_channel_list.hasContent(viewModel.channels!!.isNotEmpty())
                }) { fragment_select_channel_list.error(it) }

        // PROGRESS LISTENING
        continueChangesDisposable?.dispose()
        // The battery gets the selectedChannels list object itself rather than a copy, so later
        // ticks or unticks also change the battery's inputChannels.
        continueChangesDisposable = viewModel.observeContinueChanges?.subscribe {
            viewModel.battery.inputChannels = selectedChannels

            // Inform our coordinator (possible completion of our setup)
            coordinator.onGoToBatteryRecap(viewModel.battery)
        }
        backChangesDisposable?.dispose()
        backChangesDisposable = viewModel.observeBackChanges?.subscribe {
            // Back is handed to the activity's normal back handling instead of the coordinator.
            activity?.onBackPressed()
        }
    }

    // Options Menu
    // ============

    override fun optionsMenu(): Int = R.menu.menu_cancel.also {
        // The coordinator's onCancel is only called if the user confirms the dialog.
        addOptionsMenu(R.id.menu_cancel) {
            showAlertDialog(R.string.home_control_device_battery_cancel_message,
                    positiveMethod = {
                        // Inform our coordinator that the battery has been cancelled
                        coordinator.onCancel(viewModel.battery)
                    })
        }
    }

    // HomeControlBatterySelectChannelListener
    // =======================================

    /** Update our selected items and state if we can continue or not */
    private fun updateSelectedChannels(channel: ChannelConfigurationModel, selected: Boolean) {
        // The contains checks keep the list free of duplicates. For example, ticking A twice
        // leaves [A], unticking A then leaves [], and unticking a channel that is not in the list
        // changes nothing.
        if (selected) {
            if (!selectedChannels.contains(channel)) {
                selectedChannels.add(channel)
            }
        } else {
            if (selectedChannels.contains(channel)) {
                selectedChannels.remove(channel)
            }
        }

        // With zero selected channels the continue button is disabled, so the continue stream can
        // only fire with at least one channel.
        fragment_select_channel_list_progress_view.enableRightButton(selectedChannels.size > 0)
    }

    // Called through the HomeControlBatterySelectChannelListener that this fragment passes to the
    // view model.
    override fun onSelectChannel(channel: ChannelConfigurationModel, selected: Boolean) {
        updateSelectedChannels(channel, selected)
    }

    // Companion
    // =========

    companion object {
        val TAG = HomeControlAddBatteryChannelFragment.toString()

        /** Easy way to init our screen */
        fun newInstance(battery: BatteryModel, progress: GenericProgressModel, isBackArrowEnabled: Boolean = false) = HomeControlAddBatteryChannelFragment().also {
            // The fields are set on the new instance before it is attached; isBackArrowEnabled is
            // false unless the caller passes true.
            it.battery = battery
            it.progress = progress
            it.isBackArrowEnabled = isBackArrowEnabled
        }
    }
}
