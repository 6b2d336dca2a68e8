/*
 * Lists session reach choices, two kilometre distances and a custom entry, with titles built from
 * a context on demand.
 */
package com.valretro.app.model.evcharging

import android.content.Context

import com.valretro.app.model.DistanceUnitEnumModel
import com.valretro.app.model.install.ConfigurationEnumModelInterface

import java.io.Serializable

enum class EVChargingSessionReachEnumModel(
    val value: Int,
    override var titleResId: Int? = null,
    override var title: String? = null,
    override val imageResId: Int? = null,
    override var tintColorResId: Int? = null,
    override var iconResId: Int? = null) : ConfigurationEnumModelInterface, Serializable {
    KM100(100),
    KM200(200),
    /**
     * Value -1 marks the custom choice, which keeps its fixed title.
     */
    CUSTOM(-1, title = "Custom");

    companion object {
        fun allValues(context: Context?): Array<EVChargingSessionReachEnumModel> {
            val reachEnumList = mutableListOf<EVChargingSessionReachEnumModel>()
            // Writes the title onto the shared enum constant, so it holds for every later reader
            // until the next call; a null context leaves null in the text.
            KM100.title = "${KM100.value} ${context?.getString(DistanceUnitEnumModel.KILOMETER.titleResId)}"
            KM200.title = "${KM200.value} ${context?.getString(DistanceUnitEnumModel.KILOMETER.titleResId)}"
            reachEnumList.add(KM100)
            reachEnumList.add(KM200)
            reachEnumList.add(CUSTOM)

            return reachEnumList.toTypedArray()
        }
    }
}
