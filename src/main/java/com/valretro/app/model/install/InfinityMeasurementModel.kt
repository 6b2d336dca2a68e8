/*
 * Models one configured measurement point (kind, phase, clamp type, source, sensor, category and
 * bus address) and turns it into an icon and a label for display. The icon is a transient lambda
 * that calls typeIcon, so it reads type, category and circuitType each time it is invoked.
 * readObject sets the lambda again after deserialization, because the default read leaves it
 * unset. displayName uses the explicit name or the type's string, and adds the phase title unless
 * the install is single-phase.
 */
package com.valretro.app.model.install

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.CTTYpeEnumModel
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.UpdateChannelsModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import java.io.ObjectInputStream
import java.io.Serializable

class InfinityMeasurementModel(
    var id: String = "0",
    var name: String? = null,
    var type: InfinityMeasurementTypeEnumModel? = null,
    var phase: InfinityMeasurementPhaseEnumModel? = null,
    var ctType: CTTYpeEnumModel? = null,
    var sourceType: SourceTypeEnumModel? = null,
    var sensor: InfinitySensorModel? = null,
    var updateChannels: UpdateChannelsModel? = null,
    var underConstruction: Boolean? = null,
    var export: InstallConfigurationSolarExportEnumModel? = null,
    var category: ApplianceCategoryEnumModel? = null,
    var circuitType: InfinityCircuitTypeEnumModel? = null,
    val midBusAddress: Int? = null
) : Serializable {

    /**
     * Transient keeps this lambda out of the serialized form. Java deserialization does not rerun
     * field initialisers, so readObject sets this field again after a round trip.
     */
    @Transient
    var icon: (() -> Int?) = { typeIcon() }

    /**
     * Returns null when type is null, or when an APPLIANCE has no category or a SUBCIRCUIT has no
     * circuitType.
     */
    private fun typeIcon(): Int? {
        return when (type) {
            InfinityMeasurementTypeEnumModel.GRID -> R.drawable.ic_import_energy
            InfinityMeasurementTypeEnumModel.PRODUCTION -> R.drawable.ic_solar
            InfinityMeasurementTypeEnumModel.STORAGE -> R.drawable.ic_battery_icon
            InfinityMeasurementTypeEnumModel.APPLIANCE -> category?.iconResId
            InfinityMeasurementTypeEnumModel.SUBCIRCUIT -> circuitType?.iconResId
            else -> null
        }
    }

    private fun readObject(input: ObjectInputStream) {
        // This must run first so the serialized fields are read before icon is replaced.
        input.defaultReadObject()
        icon = { typeIcon() }
    }

    // Address padded with leading zeros to three digits
    val formattedMidBusAddress: String?
        get() = midBusAddress?.toString()?.padStart(3, '0')

    override fun toString(): String {
        // The icon entry prints the lambda object, not a resource id, and several fields are left
        // out.
        return "InfinityMeasurementModel(id='$id', name=$name, type=$type, phase=$phase, ctType=$ctType, sensor=$sensor, export=$export, category=$category, icon=$icon)"
    }

    fun displayName(context: Context, phaseType: InfinityPhaseTypeEnumModel?): String {
        // The label is the explicit name if set, otherwise the type's display string, otherwise an
        // empty string.
        val mainName = this.name ?: type?.let { context.getString(it.displayName) } ?: ""
        val phaseName = phase?.titleResId?.let { context.getString(it) } ?: ""
        // For example, name "Kitchen" with PHASEB and phaseType TWO gives "Kitchen - " plus
        // PHASEB's title, while phaseType ONE gives just "Kitchen". A null phaseType is not ONE,
        // so it also adds the suffix.
        return if (phaseType != InfinityPhaseTypeEnumModel.ONE && phase != null && phaseName.isNotEmpty()) {
            "$mainName - $phaseName"
        } else {
            mainName
        }
    }
}
