/*
 * Holds one home-control scene's editable settings (trigger, action, duration, schedule, location,
 * thresholds), with defaults for a scene not yet saved, and builds a sentence from a description
 * string resource. parseDescription reads the resource text twice: once with placeholders removed
 * to find the fixed wording, and once split into all its pieces. Each piece is then rendered by a
 * text item or by an action item view model, and the action item is given this scene.
 */
package com.valretro.app.model.homecontrol

import android.content.Context
import android.location.Address
import com.google.android.gms.maps.model.LatLng
import com.valretro.app.model.appliance.ApplianceModel
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.model.homecontrol.base.BaseHomeControlModel
import com.valretro.app.viewmodel.homecontrol.scenes.scentenceconfiguration.HomeControlSceneSentenceActionItemViewModel
import com.valretro.app.viewmodel.homecontrol.scenes.scentenceconfiguration.HomeControlSceneSentenceTextItemViewModel

data class SceneModel(
    var id: String = "0",
    var name: String? = null,
    var connectedDevices: ArrayList<String> = ArrayList(),
    var duration: SceneActionDurationEnumModel = SceneActionDurationEnumModel.FOREVER,
    var actionType: SceneActionEnumModel = SceneActionEnumModel.ON,
    var sun: SceneSunEnumModel = SceneSunEnumModel.SUNRISE,
    var delayWhen: SceneWhenEnumModel = SceneWhenEnumModel.AFTER,
    var activity: SceneActivityEnumModel = SceneActivityEnumModel.PRESENCE,
    var hour: Int? = null,
    var minutes: Int? = null,
    var category: AutomationTypeEnumModel? = null,
    var schedule: SceneScheduleDays = SceneScheduleDays(),
    @Transient
    var coordinates: LatLng? = null,
    var appliance: ApplianceModel? = null,
    var delay: Int = 0,
    var belowAbove: SceneBelowAboveEnumModel = SceneBelowAboveEnumModel.BELOW,
    var productionConsumption: SceneProductionConsumptionEnumModel = SceneProductionConsumptionEnumModel.CONSUMPTION,
    var locationArrival: SceneLocationArrivalEnumModel = SceneLocationArrivalEnumModel.REACH,
    var importExport: SceneImportExportEnumModel = SceneImportExportEnumModel.IMPORT,
    var threshold: Int = 0,
    var location: Location = Location(),
    @Transient
    var address: Address? = null,
    var locationChanged: Boolean = false
) : BaseHomeControlModel() {

    /**
     * True while id still holds its default "0", so a scene that has not been given another id
     * counts as new.
     */
    val isNew: Boolean
        get() = id == "0"

    // Parts of the description found outside {placeholders} become text items, all others action items.
    fun parseDescription(descriptionResId: Int?, context: Context): String {
        var description = ""
        // A null resource id gives an empty description.
        if (descriptionResId == null) return ""

        val strippedRaw = context.getText(descriptionResId).replace("\\{\\w*\\}".toRegex(), "")
        // Removing a placeholder leaves two or more whitespace characters where it stood, and
        // turning each such run into a period lets the split below separate the fixed phrases.
        val clean = strippedRaw.trim().replace("\\s{2,}".toRegex(), ".")
        val stringList = clean.split(".")

        // For "Turn on {device} at {time}", the stripped text becomes "Turn on.at", giving ["Turn
        // on", "at"], while this split gives ["Turn on", "device", "at", "time"].
        val staticList = context.getText(descriptionResId).split("{", "}", ".")
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        for (string in staticList) {
            // A piece that exactly matches a fixed phrase becomes a text item, and any other piece
            // becomes an action item; each result is prefixed by a space, which the final trim
            // removes from the start.
            description += if (stringList.contains(string))
                " ${HomeControlSceneSentenceTextItemViewModel(string).text}"
            else
                " ${HomeControlSceneSentenceActionItemViewModel(action = string, sceneModel = this, context = context).text}"
        }

        return description.trim()
    }
}
