/*
 * Shows the settings of one input channel of a froggee as a list of cards, and sends each change
 * to the server. The channel is found in froggee.inputChannels by matching channelId. Each edit
 * method changes that channel object in place, sends the whole froggee through updateFroggee, and
 * on success tells the view model which setting changed and refreshes the adapter. initBehaviour
 * creates viewModel, so it must run before any edit or rebuild. froggee and channelId are @State
 * fields, so they survive recreation of the fragment.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.devices.MyValretroDevicesCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.install.froggee.FroggeeExcessiveModel
import com.valretro.app.model.install.froggee.FroggeeInstallDecimalEnumModel
import com.valretro.app.model.install.froggee.FroggeeInstallExcessiveUsageEnumModel
import com.valretro.app.model.install.froggee.FroggeeInstallGasWaterEnumModel
import com.valretro.app.model.install.froggee.FroggeeInstallInputEnumModel
import com.valretro.app.model.install.froggee.FroggeeInstallLeakLevelEnumModel
import com.valretro.app.model.install.froggee.FroggeeLeakModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getFroggee
import com.valretro.app.service.api.method.updateFroggee
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.FroggeeChannelConfigurationDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.profileoptions.myfroggees.FroggeeChannelConfigurationViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

/**
 * Also acts as the FroggeeChannelConfigurationListener passed to the view model, so edits made in
 * the cards come back to the override methods below.
 */
class FroggeeChannelConfigurationFragment : BaseValretroFragment(), FroggeeChannelConfigurationListener {

    companion object {
        val TAG: String = FroggeeChannelConfigurationFragment.toString()
        fun newInstance(froggee: FroggeeModel, channelId: FroggeeInstallInputEnumModel?) = FroggeeChannelConfigurationFragment().apply {
            this.froggee = froggee
            this.channelId = channelId
        }
    }

    /**
     * Created with the fragment; its items are replaced by the view model's list each time
     * initBehaviour runs.
     */
    private val adapter = GeneralCardAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Holds the whole device, not just the channel, because updateFroggee sends the complete
     * model.
     */
    @State
    lateinit var froggee: FroggeeModel

    lateinit var viewModel: FroggeeChannelConfigurationViewModel
    lateinit var coordinator: FroggeeChannelConfigurationNavigationCoordinator

    /**
     * A null value matches no channel, so every edit then changes nothing locally but still sends
     * froggee.
     */
    @State
    var channelId: FroggeeInstallInputEnumModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must be a BaseActivity, or this cast throws.
        coordinator = MyValretroDevicesCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_froggee_channel_configuration, container, false)
    }

    override fun initViews() {
        super.initViews()
        // Starts in the content state only when the adapter already has items, for example after
        // the view is recreated.
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_froggee_detail_list).initViewState(adapter.items.isNotEmpty())
        // Retry rebuilds the list from the froggee held locally; it does not fetch it again.
        requireView().findViewById<RecyclerErrorView>(R.id.fragment_froggee_detail_error).setErrorButtonOnClickListener {
            requireView().findViewById<GenericRecyclerView>(R.id.fragment_froggee_detail_list).isLoading(true)
            initBehaviour()
        }
        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_froggee_detail_list).apply {
            layoutManager = linearLayoutManager
            addItemDecoration(FroggeeChannelConfigurationDividerItemDecorator(context))
            setLoaderView(requireView().findViewById<ValretroProgressView>(R.id.fragment_froggee_detail_loader))
            setErrorView(requireView().findViewById<RecyclerErrorView>(R.id.fragment_froggee_detail_error))
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // Builds a new view model from the current froggee each time, so a froggee reloaded after
        // a failed update replaces the old items.
        viewModel = FroggeeChannelConfigurationViewModel(context, froggee, channelId, this, coordinator)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()

        requireView().findViewById<GenericRecyclerView>(R.id.fragment_froggee_detail_list).apply {
            setAdapter(this@FroggeeChannelConfigurationFragment.adapter)
            // An empty item list puts the recycler view into its no-content state.
            hasContent(viewModel.items.isNotEmpty())
        }
    }

    // Channel Configuration.

    override fun rebuild() {
        // Rebuilds items locally with no server call.
        viewModel.rebuild()
        adapter.notifyDataSetChanged()
    }

    override fun updateName(name: String) {
        // Every edit method starts with this lookup; the found channel is the same object held
        // inside froggee, so changing it changes what updateFroggee sends.
        val channel = froggee.inputChannels?.firstOrNull { it.id == channelId }
        channel?.name = name

        // The view model is updated only after the server accepts the change; on failure the
        // reload in updateFroggee takes the place of this step.
        updateFroggee {
            viewModel.updateName(channel)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * A custom leak level is stored as a number of hours.
     */
    override fun updateCustomLeakLevel(hours: Int) {
        val channel = froggee.inputChannels?.firstOrNull { it.id == channelId }
        channel?.leak = FroggeeLeakModel(hours)

        updateFroggee {
            viewModel.updateLeakLevel(channel)
            adapter.notifyDataSetChanged()
        }
    }

    override fun updateCustomExcessiveUsage(consumption: Double) {
        val channel = froggee.inputChannels?.firstOrNull { it.id == channelId }
        channel?.excessive = FroggeeExcessiveModel(consumption)

        updateFroggee {
            viewModel.updateExcessiveUsage(channel)
            adapter.notifyDataSetChanged()
        }
    }

    override fun updateMagneticPulsesPerUnit(ppu: Double) {
        val channel = froggee.inputChannels?.firstOrNull { it.id == channelId }
        channel?.pulsesPerUnit = ppu

        updateFroggee {
            viewModel.updateMagneticPulsesPerUnit(channel)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Changing the unit also converts a preset excessive-usage limit, so the same level (low,
     * medium or high) stays selected in the new unit.
     */
    fun updateUnit(unit: UnitTypeEnumModel) {
        // Update all related units as well
        val channel = froggee.inputChannels?.firstOrNull { it.id == channelId }
        // GAS is used only when no channel matches, in which case the assignments below do
        // nothing.
        val inputType = channel?.type ?: FroggeeInstallGasWaterEnumModel.GAS

        // The level is read before the unit is replaced below, so the channel is classified using
        // its current unit; other results leave the limit unchanged.
        when (FroggeeInstallExcessiveUsageEnumModel.getExcessiveUsageForConsumption(context, channel)) {
            FroggeeInstallExcessiveUsageEnumModel.LOW -> channel?.excessive = FroggeeExcessiveModel(unit.getExcessiveUsageConsumptionLow(inputType))
            FroggeeInstallExcessiveUsageEnumModel.MEDIUM -> channel?.excessive = FroggeeExcessiveModel(unit.getExcessiveUsageConsumptionMedium(inputType))
            FroggeeInstallExcessiveUsageEnumModel.HIGH -> channel?.excessive = FroggeeExcessiveModel(unit.getExcessiveUsageConsumptionHigh(inputType))
            else -> { }
        }
        // Set after the limit is recomputed, because the lookup above depends on the old state.
        channel?.unit = unit

        updateFroggee {
            viewModel.updateUnit(froggee.inputChannels?.firstOrNull { it.id == channelId })
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Only LOW and NONE are sent from here; any other level changes nothing.
     */
    fun updateLeakLevel(leakLevel: FroggeeInstallLeakLevelEnumModel) {
        val channel = froggee.inputChannels?.firstOrNull { it.id == channelId }
        when (leakLevel) {
            FroggeeInstallLeakLevelEnumModel.LOW -> {
                channel?.leak = FroggeeLeakModel(leakLevel.hours)
                updateFroggee {
                    viewModel.updateLeakLevel(channel)
                    adapter.notifyDataSetChanged()
                }
            }
            // NONE stores a leak model with no hours.
            FroggeeInstallLeakLevelEnumModel.NONE -> {
                channel?.leak = FroggeeLeakModel(null)
                updateFroggee {
                    viewModel.updateLeakLevel(channel)
                    adapter.notifyDataSetChanged()
                }
            }
            else -> { }
        }
    }

    /**
     * The consumption for the chosen level is computed from the channel, so the channel's unit and
     * type decide the stored value.
     */
    fun updateExcessiveUsage(excessiveUsage: FroggeeInstallExcessiveUsageEnumModel) {
        val channel = froggee.inputChannels?.firstOrNull { it.id == channelId }
        channel?.excessive = FroggeeExcessiveModel(FroggeeInstallExcessiveUsageEnumModel.getConsumptionForUnit(channel, excessiveUsage))
        channel?.excessiveUsage = excessiveUsage

        // CUSTOM is shown locally without a server call; the value is sent once
        // updateCustomExcessiveUsage provides a consumption.
        if (excessiveUsage == FroggeeInstallExcessiveUsageEnumModel.CUSTOM) {
            viewModel.updateExcessiveUsage(channel)
            adapter.notifyDataSetChanged()
        } else {
            updateFroggee {
                viewModel.updateExcessiveUsage(channel)
                adapter.notifyDataSetChanged()
            }
        }
    }

    fun updateDecimals(decimals: FroggeeInstallDecimalEnumModel) {
        val channel = froggee.inputChannels?.firstOrNull { it.id == channelId }
        channel?.decimals = decimals
        // Pulses per unit are derived from the decimal setting, so choosing decimals also
        // overwrites any magnetic pulses value.
        channel?.pulsesPerUnit = decimals.getPulsesPerUnit()

        updateFroggee {
            viewModel.updateDecimals(channel)
            adapter.notifyDataSetChanged()
        }
    }

    // General update.

    private fun updateFroggee(onSuccess: (FroggeeModel) -> Unit) {
        // Bound to the fragment lifecycle, so callbacks stop once it is destroyed. On failure the
        // user is told, and the froggee is read again from the server and the list rebuilt, which
        // drops the local edit; if that read fails too, the list shows its error view.
        ValretroApi.instance.updateFroggee(froggee)
                .bindToLifecycle(this)
                .subscribe({ updatedFroggeeModel -> onSuccess(updatedFroggeeModel) },
                        { error ->
                            error.printStackTrace()
                            // The snackbar is shown only while the fragment still has a view.
                            view?.let { showSnackBar(error, it, R.string.froggee_update_mac_state_failed, duration = -1) }
                            // Reloading needs the device id; without one, the edited values stay
                            // in froggee after the failure.
                            froggee.id?.let { id ->
                                ValretroApi.instance.getFroggee(id)
                                        .bindToLifecycle(this)
                                        .subscribe({ froggee = it; initBehaviour() },
                                                { view?.findViewById<GenericRecyclerView>(R.id.fragment_froggee_detail_list)?.error(it) })
                            }
                        })
    }
}
