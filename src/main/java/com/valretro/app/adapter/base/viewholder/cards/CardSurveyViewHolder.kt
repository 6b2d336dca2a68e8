/*
 * Binds a survey card: after the base binding it sets title, message and button text from
 * resources and routes button clicks to the item's method.
 */
package com.valretro.app.adapter.base.viewholder.cards

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.dashboard.itemview.DashboardSurveyItemViewModel

class CardSurveyViewHolder(view: View) : GeneralItemViewHolder(view) {
    fun bind(item: DashboardSurveyItemViewModel) {
        super.bind(item)
        // titleResId must be non-null here; the !! throws a NullPointerException otherwise.
        itemView.findViewById<TextView>(R.id.card_survey_title).setText(item.titleResId!!)
        itemView.findViewById<TextView>(R.id.card_survey_message).setText(item.messageResId)
        itemView.findViewById<Button>(R.id.card_survey_button).setText(item.buttonResId)
        // Only the button, not the whole card, triggers the method.
        itemView.findViewById<Button>(R.id.card_survey_button).clicks().subscribe { item.method?.invoke() }
    }
}
