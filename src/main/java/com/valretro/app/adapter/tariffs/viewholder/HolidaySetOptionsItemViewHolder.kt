/*
 * Binds the holiday calendar options card: three radio buttons for no calendar, a shared set and a
 * custom set, plus a text field showing the shared set's title. Each radio click passes the
 * clicked button to optionMethod. The shared button also passes the custom button, while the
 * others pass null. Tapping the text field calls selectMethod. holidaySetType decides which button
 * is checked and whether the shared field is shown.
 */
package com.valretro.app.adapter.tariffs.viewholder

import android.view.View
import android.widget.RadioButton

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.model.tariffs.HolidaySetType
import com.valretro.app.util.EmojiFilter
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.holidays.HolidaySetOptionsItemViewModel
import com.valretro.app.visibility

class HolidaySetOptionsItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: HolidaySetOptionsItemViewModel) {

        // setOnClickListener replaces any listener from an earlier bind, so a recycled view calls
        // only the current item.
        itemView.findViewById<RadioButton>(R.id.card_holiday_set_option_no_calendar).setOnClickListener {
            item.optionMethod?.invoke((itemView.findViewById(R.id.card_holiday_set_option_no_calendar) as RadioButton), null)
        }

        itemView.findViewById<RadioButton>(R.id.card_holiday_set_option_shared).setOnClickListener {
            item.optionMethod?.invoke(
                (itemView.findViewById(R.id.card_holiday_set_option_shared) as RadioButton),
                (itemView.findViewById(R.id.card_holiday_set_option_custom) as RadioButton)
            )
        }

        itemView.findViewById<RadioButton>(R.id.card_holiday_set_option_custom).setOnClickListener {
            item.optionMethod?.invoke((itemView.findViewById(R.id.card_holiday_set_option_custom) as RadioButton), null)
        }

        // Assigning the array replaces any filters set on the field before.
        itemView.findViewById<TextInputEditText>(R.id.card_holiday_set_option_shared_text)
            .filters = arrayOf(EmojiFilter())

        itemView.findViewById<TextInputEditText>(R.id.card_holiday_set_option_shared_text).clicks().subscribe {
            item.selectMethod?.invoke()
        }

        // The title is written only for SHARED; otherwise the layout is hidden and the field keeps
        // whatever text it had.
        if (item.holidaySetType == HolidaySetType.SHARED) {
            visibility(itemView.findViewById<TextInputLayout>(R.id.card_holiday_set_option_shared_layout), true)

            itemView.findViewById<TextInputEditText>(R.id.card_holiday_set_option_shared_text).setText(item.title)
        } else {
            visibility(itemView.findViewById<TextInputLayout>(R.id.card_holiday_set_option_shared_layout), false)
        }

        // For any other value, including null, no button is set here, so a recycled view keeps its
        // earlier checked state.
        when (item.holidaySetType) {
            HolidaySetType.NONE -> itemView.findViewById<RadioButton>(R.id.card_holiday_set_option_no_calendar).isChecked = true
            HolidaySetType.SHARED -> itemView.findViewById<RadioButton>(R.id.card_holiday_set_option_shared).isChecked = true
            HolidaySetType.CUSTOM -> itemView.findViewById<RadioButton>(R.id.card_holiday_set_option_custom).isChecked = true
            else -> {}
        }
    }

}
