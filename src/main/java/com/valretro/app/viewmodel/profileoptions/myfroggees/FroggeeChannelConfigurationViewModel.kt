/*
 * Builds and keeps current the rows shown for one input channel of a froggee: a details section,
 * leak-level and excessive-usage sections when the froggee is not stand-alone, and a reconfigure
 * action. At construction the channel is looked up in froggee.inputChannels by channelId, and if
 * none matches, items stays empty. Every clickable, editable or button row first checks
 * ValretroPreferenceModel.canPerformAction(); if that fails it shows a read-only error instead of
 * calling the listener or coordinator, and edit rows also ask the listener to rebuild. Later
 * updates either patch one row in place, found by its hint resource, or swap the channel inside
 * froggee and rebuild all rows.
 */
package com.valretro.app.viewmodel.profileoptions.myfroggees

import android.content.Context
import android.text.InputType

import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeChannelConfigurationListener
import com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeChannelConfigurationNavigationCoordinator
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeExcessiveModel
import com.valretro.app.model.install.froggee.FroggeeInstallExcessiveUsageEnumModel
import com.valretro.app.model.install.froggee.FroggeeInstallInputEnumModel
import com.valretro.app.model.install.froggee.FroggeeInstallLeakLevelEnumModel
import com.valretro.app.model.install.froggee.FroggeeMeasuringType
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class FroggeeChannelConfigurationViewModel(
    val context: Context?,
    val froggee: FroggeeModel,
    val channelId: FroggeeInstallInputEnumModel?,
    val listener: FroggeeChannelConfigurationListener,
    val coordinator: FroggeeChannelConfigurationNavigationCoordinator
) {
    /**
     * Rows in display order. Rebuilds clear and refill this same list rather than assigning a new
     * one, so any holder of this reference sees the new rows.
     */
    var items = ArrayList<GeneralItemViewModel>()

    init {
        build()
    }

    private fun build() {
        // Returns without adding rows when inputChannels is null or no channel id equals
        // channelId; a null channelId matches only a channel whose id is also null.
        val channel = froggee.inputChannels?.firstOrNull { it.id == channelId } ?: return
        build(channel)
    }

    /**
     * build only appends, so without the clear every row would appear twice.
     */
    fun rebuild() {
        items.clear()
        build()
    }

    private fun build(froggeeChannel: FroggeeChannel) {
        buildDetails(froggeeChannel)
        // The comparison is with false, so a null standAlone is treated like true and both
        // sections are skipped.
        if (froggee.standAlone == false) {
            buildLeakLevel(froggeeChannel)
            buildExcessiveUsage(froggeeChannel)
        }
        // The reconfigure row is added on every path, so it is always the last row.
        buildReconfigure()
    }

    private fun buildDetails(froggeeChannel: FroggeeChannel) {
        items.add(GeneralHeaderItemViewModel(R.string.froggee_input_channel_details))
        // Each detail row is added only when its field is non-null, so the number of rows and
        // their positions vary; the update methods therefore find rows by hint, not by index.
        froggeeChannel.type?.let { type ->
            items.add(GeneralFormNonClickableItemViewModel(nameResId = type.titleResId, hintResId = R.string.froggee_input_channel_type))
        }

        froggeeChannel.measuringType?.let { measuringType ->
            items.add(GeneralFormNonClickableItemViewModel(nameResId = measuringType.titleResId, hintResId = R.string.froggee_input_channel_measuring_type))
        }

        // When the action is not allowed, updateName is never called, so the stored name is
        // unchanged; the listener is asked to rebuild and then the error is shown.
        froggeeChannel.name?.let { name ->
            items.add(GeneralFormEditItemViewModel(name = name,
                hintResId = R.string.froggee_input_channel_name,
                formMethod = { newName ->
                    if (ValretroPreferenceModel.canPerformAction()) {
                        listener.updateName(newName)
                    } else {
                        listener.rebuild()
                        listener.showReadOnlyError()
                    }
                }))
        }

        froggeeChannel.unit?.let { unit ->
            items.add(GeneralFormClickableItemViewModel(formMethod = {
                if (ValretroPreferenceModel.canPerformAction()) coordinator.onGotoSelectUnit(gasOrWater = froggeeChannel.type)
                else listener.showReadOnlyError()
            }, nameResId = unit.titleResId, hintResId = R.string.froggee_input_channel_unit))
        }

        // Magnetic channels get an editable pulses-per-unit row, shown as "1.0" when the value is
        // null. Every other measuring type, including null, gets a decimals picker whose label is
        // derived from pulses per unit.
        if (froggeeChannel.measuringType == FroggeeMeasuringType.MAGNETIC) {
            items.add(GeneralFormEditItemViewModel(name = (froggeeChannel.pulsesPerUnit ?: 1.0).toString(),
                hintResId = R.string.froggee_input_channel_pulses,
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
                formMethod = { newValue ->
                    if (ValretroPreferenceModel.canPerformAction()) {
                        // Text that is not a number becomes 0.0, and only values above zero are
                        // passed on. For example, "abc", "0" and "-2" do nothing, while "2.5"
                        // calls updateMagneticPulsesPerUnit(2.5).
                        val ppu = newValue.toDoubleOrNull() ?: 0.0
                        if (ppu > 0) {
                            listener.updateMagneticPulsesPerUnit(ppu = ppu)
                        }
                    } else {
                        listener.rebuild()
                        listener.showReadOnlyError()
                    }
                }))
        } else {
            // updateDecimals later finds this row by the decimals hint, so the hint must stay
            // unique among the clickable rows.
            items.add(GeneralFormClickableItemViewModel(formMethod = {
                if (ValretroPreferenceModel.canPerformAction()) {
                    coordinator.onGoToSelectDecimals()
                } else {
                    listener.showReadOnlyError()
                }
            },
                nameResId = froggeeChannel.decimalsFromPulsesPerUnit().titleResId,
                hintResId = R.string.froggee_input_channel_decimals_on_meter))
        }
    }

    private fun buildLeakLevel(froggeeChannel: FroggeeChannel) {
        // A missing leak passes null hours, and the enum lookup decides which level that maps to.
        val leakLevel = FroggeeInstallLeakLevelEnumModel.getFroggeeLeakLevelEnumByHours(hours = froggeeChannel.leak?.hours)
        items.add(GeneralButtonTextItemViewModel(titleResId = R.string.froggee_input_channel_leak_level, messageResId = R.string.froggee_input_channel_leak_level_body))
        items.add(GeneralFormClickableItemViewModel(formMethod = {
            if (ValretroPreferenceModel.canPerformAction()) {
                coordinator.onGotoSelectLeakLevel(context = context)
            } else {
                listener.showReadOnlyError()
            }
        }, nameResId = leakLevel.titleResId, hintResId = R.string.froggee_input_channel_leak_level))
    }

    private fun buildExcessiveUsage(froggeeChannel: FroggeeChannel) {
        // Mutates the channel itself. When excessiveUsage is set but excessive is not, a
        // consumption is computed for the channel's unit and stored. Later builds leave it alone
        // because excessive is then non-null.
        froggeeChannel.excessiveUsage?.let {
            if (froggeeChannel.excessive == null) {
                froggeeChannel.excessive = FroggeeExcessiveModel(consumption = FroggeeInstallExcessiveUsageEnumModel.getConsumptionForUnit(froggeeChannel, it))
            }
        }

        // The result may be null, and the row then gets a null name.
        val excessiveUsage = FroggeeInstallExcessiveUsageEnumModel.getExcessiveUsageForConsumption(context, froggeeChannel)
        items.add(GeneralButtonTextItemViewModel(titleResId = R.string.froggee_input_channel_excessive_usage, messageResId = R.string.froggee_input_channel_excessive_usage_body))
        items.add(GeneralFormClickableItemViewModel(formMethod = {
            if (ValretroPreferenceModel.canPerformAction()) coordinator.onGotoSelectExcessiveUsage(context = context, froggeeChannel = froggeeChannel)
            else listener.showReadOnlyError()
        }, name = excessiveUsage?.title, hintResId = R.string.froggee_input_channel_excessive_usage))

        // Only the CUSTOM choice adds a free-entry row. It shows the stored consumption, or empty
        // text when there is none, and its hint joins the localized label with the unit label in
        // parentheses.
        if (excessiveUsage == FroggeeInstallExcessiveUsageEnumModel.CUSTOM) {
            items.add(GeneralFormEditItemViewModel(name = froggeeChannel.excessive?.consumption?.toString() ?: "",
                hint = "${context?.getString(R.string.froggee_input_channel_excessive_usage_custom)} (${froggeeChannel.unit?.label})",
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
                formMethod = { newValue ->
                    if (ValretroPreferenceModel.canPerformAction()) {
                        // Text that is not a number is ignored, with no error and no rebuild.
                        newValue.toDoubleOrNull()?.let { listener.updateCustomExcessiveUsage(it) }
                    } else {
                        listener.rebuild()
                        listener.showReadOnlyError()
                    }
                }))
        }
    }

    private fun buildReconfigure() {
        items.add(GeneralButtonTextItemViewModel(titleResId = R.string.froggee_input_channel_reconfigure_title,
            messageResId = R.string.froggee_input_channel_reconfigure_subtitle,
            buttonResId = R.string.froggee_input_channel_reconfigure_button_title,
            method = {
                if (ValretroPreferenceModel.canPerformAction()) {
                    // Passes the froggee and the channel id rather than the channel, so the next
                    // screen resolves the channel itself.
                    coordinator.onGotoFroggeeEditChannelConfiguration(froggee = froggee, channelId = channelId)
                } else {
                    listener.showReadOnlyError()
                }
            }))
    }

    fun updateName(froggeeChannel: FroggeeChannel?) {
        // Requires the name row to exist, which build adds only when the channel had a name;
        // otherwise indexOfFirst gives -1 before the cast.
        val index = items.indexOfFirst { it is GeneralFormEditItemViewModel && (it.hintResId == R.string.froggee_input_channel_name) }
        (items[index] as GeneralFormEditItemViewModel).name = froggeeChannel?.name
    }

    /**
     * All three updates take the same path: the channel is swapped into the froggee and every row
     * is rebuilt.
     */
    fun updateUnit(froggeeChannel: FroggeeChannel?) = updateFroggeeChannelUI(froggeeChannel)
    fun updateLeakLevel(froggeeChannel: FroggeeChannel?) = updateFroggeeChannelUI(froggeeChannel)
    fun updateExcessiveUsage(froggeeChannel: FroggeeChannel?) = updateFroggeeChannelUI(froggeeChannel)

    /**
     * A null channel does nothing at all, so neither the froggee nor the rows change.
     */
    private fun updateFroggeeChannelUI(froggeeChannel: FroggeeChannel?) {
        froggeeChannel?.let {
            // The old channel is found by channelId and replaced at the same index, which keeps
            // the channel order. If none is found, the froggee is left as is, but the rows are
            // still rebuilt from the given channel.
            val froggeeChannelOld = froggee.inputChannels?.firstOrNull { it.id == channelId }
            froggeeChannelOld?.let {
                val index = froggee.inputChannels?.indexOf(froggeeChannelOld) ?: return@let
                froggee.inputChannels?.removeAt(index)
                froggee.inputChannels?.add(index, froggeeChannel)
            }

            // Builds from the given channel directly rather than looking it up again by channelId.
            items.clear()
            build(froggeeChannel = froggeeChannel)
        }
    }

    fun updateDecimals(froggeeChannel: FroggeeChannel?) {
        // Requires a non-magnetic channel, since only then does the decimals row exist. The label
        // comes from the decimals field here, whereas build derives it from pulses per unit.
        val index = items.indexOfFirst { it is GeneralFormClickableItemViewModel && (it.hintResId == R.string.froggee_input_channel_decimals_on_meter) }
        (items[index] as GeneralFormClickableItemViewModel).nameResId = froggeeChannel?.decimals?.titleResId
    }

    fun updateMagneticPulsesPerUnit(froggeeChannel: FroggeeChannel?) {
        // Requires a magnetic channel, since only then does the pulses row exist. A null value is
        // shown as "1.0", as in buildDetails.
        val index = items.indexOfFirst { it is GeneralFormEditItemViewModel && (it.hintResId == R.string.froggee_input_channel_pulses) }
        (items[index] as GeneralFormEditItemViewModel).name = (froggeeChannel?.pulsesPerUnit ?: 1.0).toString()
    }
}
