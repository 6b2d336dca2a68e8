/*
 * Serializable pairing of a position on the planner timeline with the planned items that fall in
 * it.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.model.etc.SmartDevicePlannedItemModel
import java.io.Serializable
import java.util.ArrayList

data class PlannerTimeLineBlockModel(val hourIndex: Int?, val plannedItems: ArrayList<SmartDevicePlannedItemModel>) : Serializable
