package com.valretro.app.model.install

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.installation.infinity.highlevel.add.HighLevelNumberOfPhasesEnumModel
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.UpdateChannelsModel
import java.util.UUID

class InfinityHighLevelMeasurementModel(
        var id: String = "0",
        var name: String? = null,
        var type: InfinityMeasurementTypeEnumModel? = null,
        var maximumAmpere: InfinityHighLevelMaxAmpereEnumModel? = null,

        // CT or MID
        var sourceType: SourceTypeEnumModel? = null,

        // number of phases used to count this device
        var numberOfPhasesUsed: HighLevelNumberOfPhasesEnumModel? = null,

        // ----------------------
        // MARK: Production
        // ----------------------
        var production: InfinityHighLevelProductionModel? = null,

        // ----------------------
        // MARK: Storage
        // ----------------------
        var storage: InfinityHighLevelStorageModel? = null,

        // ----------------------
        // MARK: Appliance
        // ----------------------
        var appliance: InfinityHighLevelApplianceModel? = null,

        // ----------------------
        // MARK: Subcircuit
        // ----------------------
        var subcircuit: InfinityHighLevelSubcircuitModel? = null,

        // phases that are used to connect this measurement
        var actuals: MutableList<InfinityMeasurementModel>? = null,

        // Update Channels
        var updateChannels: UpdateChannelsModel? = null,

        // date of the last meter reading
        var lastUpdateMeterReadingDate: Long? = null
) : java.io.Serializable {

    // ----------------------
    // MARK: UUID
    // ----------------------
    @Transient
    val uuid = UUID.randomUUID()

    fun getDisplayName(): String? {
        return this.name
    }

    fun getSmartDeviceDisplayName(context: Context): String? {
        // "0" is the default id, so a model built without an id shows the "nothing selected" text.
        return if (this.id == "0") {
            context.getString(R.string.etc_smart_device_selector_nothing_selected)
        } else {
            this.name
        }
    }

    // ----------------------
    // Connected CTs Logic
    // ----------------------

    fun getConnectionStatus(phaseType: InfinityPhaseTypeEnumModel?): InfinityHighLevelMeasurementConnectionStatus? {
        // A null sourceType, or any type other than CT or MID, gives a null status.
        return when (this.sourceType) {
            SourceTypeEnumModel.CT -> {
                // Null actuals count as zero connected CTs.
                val connectedCTs = this.actuals?.count { it.sensor != null } ?: 0

                // The 0 branch is checked first. If the required count is also 0 because
                // numberOfPhasesUsed is null, no CTs means not connected and any CT means a
                // warning.
                when (connectedCTs) {
                    0 -> InfinityHighLevelMeasurementConnectionStatus.CT_NOT_CONNECTED
                    // Example: THREE_DELTA with THREE phases needs 2, so 2 sensors means connected
                    // and 1 or 3 means a warning.
                    getNumberOfCTsToConnect(phaseType) -> InfinityHighLevelMeasurementConnectionStatus.CT_CONNECTED
                    else -> InfinityHighLevelMeasurementConnectionStatus.CT_WARNING
                }
            }
            SourceTypeEnumModel.MID -> {
                // MID status depends only on whether any actual is under construction. Null
                // actuals count as connected.
                if (this.isUnderConstruction()) {
                    InfinityHighLevelMeasurementConnectionStatus.MID_NOT_CONNECTED
                } else {
                    InfinityHighLevelMeasurementConnectionStatus.MID_CONNECTED
                }
            }
            else -> null
        }
    }

    /**
     * Returns the number of CT sensors
     *
     * When the installation is THREE_DELTA and the number of phases used is 3,
     * two CTs are enough to count the three phases.
     */
    fun getNumberOfCTsToConnect(phaseType: InfinityPhaseTypeEnumModel?): Int {
        // The phase count alone decides the result unless both delta and three phases hold. A null
        // numberOfPhasesUsed gives 0.
        return if (phaseType == InfinityPhaseTypeEnumModel.THREE_DELTA &&
                this.numberOfPhasesUsed == HighLevelNumberOfPhasesEnumModel.THREE) {
            // we need two CTs to count three phases
            2
        } else {
            // we need the same number of CTs as the number of cables that are passed
            this.numberOfPhasesUsed?.value ?: 0
        }
    }

    // checks whether any of the actuals is under construction
    fun isUnderConstruction(): Boolean {
        // Null actuals, an empty list and null flags all count as not under construction.
        return this.actuals?.any { it.underConstruction == true } ?: false
    }

    // ---------------------------------------------------------------------------------------
    // MARK: Icon Logic
    // ---------------------------------------------------------------------------------------

    /**
     * Stores an icon ResId; getIconResId does not read it
     */
    fun setIconResId(resId: Int?) {
        iconResId = resId
    }

    /**
     * Return dynamic ResId for specific appliance or subcircuit, otherwise the type's icon
     */
    fun getIconResId(): Int? {
        var idResId: Int? = null
        // This fallback applies only to types other than APPLIANCE and SUBCIRCUIT.
        idResId = this.type?.iconResId
        if (this.type == InfinityMeasurementTypeEnumModel.APPLIANCE) {
            // A missing appliance or appliance type yields null here, not the measurement type's
            // icon.
            idResId = this.appliance?.type?.iconResId
        } else if (this.type == InfinityMeasurementTypeEnumModel.SUBCIRCUIT) {
            idResId = this.subcircuit?.type?.iconResId
        }

        return idResId
    }

    override fun toString(): String {
        // storage, sourceType, actuals, updateChannels and lastUpdateMeterReadingDate are left out
        // of this string.
        return "InfinityHighLevelMeasurementModel(id='$id', name=$name, type=$type, maximumAmpere=$maximumAmpere, numberOfPhasesUsed=$numberOfPhasesUsed, production=$production, appliance=$appliance, subcircuit=$subcircuit)"
    }

    private var iconResId: Int? = null
}
