/*
 * Fills a success header with a title, a message and an optional step counter such as "2|4". Title
 * and message each accept a resource id or a string. When both are present the string is applied
 * second and wins. The counter is shown only when currentStep, totalSteps and the context all
 * reach the safeLet block. Otherwise the elvis branch hides it.
 */
package com.valretro.app.adapter.installation.viewholder

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.safeLet
import com.valretro.app.viewmodel.installation.wifi.SuccessHeaderViewModel
import com.valretro.app.visibility

class SuccessHeaderViewHolder(val view: View) : GeneralItemViewHolder(view) {

    companion object {
        private const val title = R.id.install_success_header_title
        private const val message = R.id.install_success_header_message
        private const val step = R.id.install_success_header_step
    }

    fun bind(item: SuccessHeaderViewModel) {
        item.titleResId?.run {
            itemView.findViewById<TextView>(title).setText(this)
        }

        item.title?.run {
            itemView.findViewById<TextView>(title).text = this
        }

        item.messageResId?.run {
            itemView.findViewById<TextView>(message).setText(this)
        }

        item.message?.run {
            itemView.findViewById<TextView>(message).text = this
        }

        safeLet(item.currentStep, item.totalSteps, itemView.context) { currentStep, totalSteps, context ->
            val stepTargetText = "$currentStep|$totalSteps"

            itemView.findViewById<TextView>(step).visibility(true)

            itemView.findViewById<TextView>(step).text = SpannableString(stepTargetText).apply {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.whiteTransparent)),
                    stepTargetText.indexOf("|"),
                    stepTargetText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                setSpan(
                    RelativeSizeSpan(0.5f),
                    stepTargetText.indexOf("|"),
                    stepTargetText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

        } ?: run {
            // Reached when safeLet yields null. The block above ends in an assignment, so it
            // returns Unit, and a shown counter never falls through to here.
            itemView.findViewById<TextView>(step).visibility(false)
        }

    }

}
