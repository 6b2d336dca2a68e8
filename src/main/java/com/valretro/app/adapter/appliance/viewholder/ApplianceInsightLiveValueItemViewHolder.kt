/*
 * Shows a live power reading for an appliance and keeps it updated from the item's value stream.
 * Each emission becomes a list of Doubles: one value is shown as the total with the phase row
 * hidden; two or three values are summed for the total and also listed per phase, ordered by their
 * phase labels; any other size, or a null emission, shows placeholders. The holder keeps one
 * subscription and disposes the old one on every bind.
 */
package com.valretro.app.adapter.appliance.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.install.InfinityMeasurementPhaseEnumModel
import com.valretro.app.viewmodel.appliance.itemview.ApplianceInsightLiveValueItemViewModel
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class ApplianceInsightLiveValueItemViewHolder(view: View) : GeneralItemViewHolder(view) {
    /**
     * Subscription to the currently bound item's value stream; replaced on every bind.
     */
    private var valueDisposable: Disposable? = null

    fun bind(item: ApplianceInsightLiveValueItemViewModel) {
        super.bind(item)

        // These placeholders stay until the first emission arrives.
        itemView.findViewById<TextView>(R.id.card_appliance_live_values_item_total_power).setText("---")
        itemView.findViewById<LinearLayout>(R.id.card_appliance_live_values_item_horizontal_phase_layout)
            .visibility = View.GONE

        // Holders are recycled, so the previous item's stream must stop first, or it would keep
        // writing its values into this row.
        valueDisposable?.dispose()
        // If valueObservable is not an Observable the safe cast yields null, no subscription is
        // made and the placeholders stay.
        valueDisposable = (item.valueObservable as? Observable<Any?>)?.subscribe {
            val aspectPaths = item.updateChannel?.aspectPaths

            it?.also {
                // For example 230.5 becomes [230.5], a list is used as it is, and any other type
                // becomes an empty list, which falls into the placeholder branch below.
                val value = when (it) {
                    is Double -> arrayListOf(it)
                    is ArrayList<*> -> it as ArrayList<Double>
                    else -> ArrayList()
                }

                when (value.size) {
                    1 -> {
                        itemView.findViewById<TextView>(R.id.card_appliance_live_values_item_total_power).setText(
                            value.firstOrNull()?.let { UnitTypeEnumModel.WATT.format(it) } ?: "---")
                        itemView.findViewById<LinearLayout>(R.id.card_appliance_live_values_item_horizontal_phase_layout)
                            .visibility = View.GONE
                    }
                    2, 3 -> {
                        val totalPower = value.sum()
                        itemView.findViewById<TextView>(R.id.card_appliance_live_values_item_total_power)
                            .setText(UnitTypeEnumModel.WATT.format(totalPower as Double))
                        itemView.findViewById<LinearLayout>(R.id.card_appliance_live_values_item_horizontal_phase_layout)
                            .visibility = View.VISIBLE

                        // Each entry pairs a phase parsed from an aspect path label with that
                        // path's position, which is used as the index of its reading in value.
                        val appliances = arrayListOf<ApplianceLivePhaseModel>()

                        val aspectPathCount = aspectPaths?.size ?: 0

                        if (aspectPathCount >= 1) {
                            // valueOf needs the label to match an enum constant name exactly and
                            // throws IllegalArgumentException otherwise; a null label adds no
                            // entry.
                            aspectPaths?.getOrNull(0)?.label?.also {
                                val applianceLivePhaseModel =
                                    ApplianceLivePhaseModel(InfinityMeasurementPhaseEnumModel.valueOf(it), 0)
                                appliances.add(applianceLivePhaseModel)
                            }
                        }
                        if (aspectPathCount >= 2) {
                            aspectPaths?.getOrNull(1)?.label?.also {
                                val applianceLivePhaseModel =
                                    ApplianceLivePhaseModel(InfinityMeasurementPhaseEnumModel.valueOf(it), 1)
                                appliances.add(applianceLivePhaseModel)
                            }
                        }
                        // The third label is read only when there are exactly three aspect paths.
                        if (aspectPathCount == 3) {
                            aspectPaths?.getOrNull(2)?.label?.also {
                                val applianceLivePhaseModel =
                                    ApplianceLivePhaseModel(InfinityMeasurementPhaseEnumModel.valueOf(it), 2)
                                appliances.add(applianceLivePhaseModel)
                            }
                        }


                        // Phase order decides which of the l1, l2 and l3 slots shows each phase;
                        // compareValues puts a null order first.
                        val sortedAppliances =
                            appliances.sortedWith(Comparator { left, right -> compareValues(left.phase?.order, right.phase?.order) })


                        // For example, if the label at index 1 has a lower order than the one at
                        // index 0, l1 shows value[1] and l2 shows value[0], each after its phase
                        // title and a colon.
                        for (i in 0 until sortedAppliances.size) {
                            val appliance = sortedAppliances[i]

                            var phaseValueString = appliance.phase?.titleResId?.let { itemView.context.getString(it) } + ": "

                            phaseValueString += UnitTypeEnumModel.WATT.format(value[appliance.index])

                            when (i) {
                                0 -> itemView.findViewById<TextView>(R.id.card_appliance_live_values_item_l1_value)
                                    .setText(phaseValueString)
                                1 -> itemView.findViewById<TextView>(R.id.card_appliance_live_values_item_l2_value)
                                    .setText(phaseValueString)
                                2 -> itemView.findViewById<TextView>(R.id.card_appliance_live_values_item_l3_value)
                                    .setText(phaseValueString)
                            }
                        }
                    }
                    else -> {
                        // Empty lists and lists longer than three blank the total and all three
                        // phase texts.
                        itemView.findViewById<TextView>(R.id.card_appliance_live_values_item_total_power).setText("---")

                        itemView.findViewById<TextView>(R.id.card_appliance_live_values_item_l1_value).setText(" ")
                        itemView.findViewById<TextView>(R.id.card_appliance_live_values_item_l2_value).setText(" ")
                        itemView.findViewById<TextView>(R.id.card_appliance_live_values_item_l3_value).setText(" ")
                    }
                }
            } ?: run {
                itemView.findViewById<TextView>(R.id.card_appliance_live_values_item_total_power).setText("---")

                itemView.findViewById<TextView>(R.id.card_appliance_live_values_item_l1_value).setText(" ")
                itemView.findViewById<TextView>(R.id.card_appliance_live_values_item_l2_value).setText(" ")
                itemView.findViewById<TextView>(R.id.card_appliance_live_values_item_l3_value).setText(" ")
            }
        }
    }
}
