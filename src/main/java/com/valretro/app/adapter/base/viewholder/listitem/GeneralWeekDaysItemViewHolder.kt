/*
 * Binds a row of seven weekday buttons, one per day from Monday to Sunday, to an item that holds a
 * collection of chosen days. Each button gets the day's short name as its label, the day itself as
 * its tag, a selected state from whether dayTypes contains that day, and the shared click handler.
 * A click flips the button's own selected flag and reports the day together with that flag, so the
 * item's callback decides what becomes of dayTypes.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View
import android.widget.Button
import com.valretro.app.R
import com.valretro.app.model.homecontrol.DayEnumModel
import com.valretro.app.viewmodel.base.GeneralWeekDaysItemViewModel

class GeneralWeekDaysItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: GeneralWeekDaysItemViewModel) {
        super.bind(item)

        // Each button carries its day as tag, so one listener serves all of them
        val onClick: (View) -> Unit = {
            it.isSelected = !it.isSelected
            item.weekDayClickedMethod(it.tag as DayEnumModel, it.isSelected)
        }

        // The same four steps repeat for every day below, differing only in the button id and the
        // day.
        itemView.findViewById<Button>(R.id.btn_monday).text = DayEnumModel.MONDAY.getShortName(itemView.context)
        itemView.findViewById<Button>(R.id.btn_monday).tag = DayEnumModel.MONDAY
        // Selected state is set fresh on every bind, so a recycled button does not keep the flag
        // it had for another item; after the handler toggles it, a click on an unselected Monday
        // reports MONDAY with true.
        itemView.findViewById<Button>(R.id.btn_monday).isSelected = item.dayTypes.contains(DayEnumModel.MONDAY)
        itemView.findViewById<Button>(R.id.btn_monday).setOnClickListener(onClick)

        itemView.findViewById<Button>(R.id.btn_tuesday).text = DayEnumModel.TUESDAY.getShortName(itemView.context)
        itemView.findViewById<Button>(R.id.btn_tuesday).tag = DayEnumModel.TUESDAY
        itemView.findViewById<Button>(R.id.btn_tuesday).isSelected = item.dayTypes.contains(DayEnumModel.TUESDAY)
        itemView.findViewById<Button>(R.id.btn_tuesday).setOnClickListener(onClick)

        itemView.findViewById<Button>(R.id.btn_wednesday).text = DayEnumModel.WEDNESDAY.getShortName(itemView.context)
        itemView.findViewById<Button>(R.id.btn_wednesday).tag = DayEnumModel.WEDNESDAY
        itemView.findViewById<Button>(R.id.btn_wednesday).isSelected = item.dayTypes.contains(DayEnumModel.WEDNESDAY)
        itemView.findViewById<Button>(R.id.btn_wednesday).setOnClickListener(onClick)

        itemView.findViewById<Button>(R.id.btn_thursday).text = DayEnumModel.THURSDAY.getShortName(itemView.context)
        itemView.findViewById<Button>(R.id.btn_thursday).tag = DayEnumModel.THURSDAY
        itemView.findViewById<Button>(R.id.btn_thursday).isSelected = item.dayTypes.contains(DayEnumModel.THURSDAY)
        itemView.findViewById<Button>(R.id.btn_thursday).setOnClickListener(onClick)

        itemView.findViewById<Button>(R.id.btn_friday).text = DayEnumModel.FRIDAY.getShortName(itemView.context)
        itemView.findViewById<Button>(R.id.btn_friday).tag = DayEnumModel.FRIDAY
        itemView.findViewById<Button>(R.id.btn_friday).isSelected = item.dayTypes.contains(DayEnumModel.FRIDAY)
        itemView.findViewById<Button>(R.id.btn_friday).setOnClickListener(onClick)

        itemView.findViewById<Button>(R.id.btn_saturday).text = DayEnumModel.SATURDAY.getShortName(itemView.context)
        itemView.findViewById<Button>(R.id.btn_saturday).tag = DayEnumModel.SATURDAY
        itemView.findViewById<Button>(R.id.btn_saturday).isSelected = item.dayTypes.contains(DayEnumModel.SATURDAY)
        itemView.findViewById<Button>(R.id.btn_saturday).setOnClickListener(onClick)

        itemView.findViewById<Button>(R.id.btn_sunday).text = DayEnumModel.SUNDAY.getShortName(itemView.context)
        itemView.findViewById<Button>(R.id.btn_sunday).tag = DayEnumModel.SUNDAY
        itemView.findViewById<Button>(R.id.btn_sunday).isSelected = item.dayTypes.contains(DayEnumModel.SUNDAY)
        // Sunday is bound last; the click handler reads only the tag, so the order of these blocks
        // has no effect on what is reported.
        itemView.findViewById<Button>(R.id.btn_sunday).setOnClickListener(onClick)

    }

}
