/*
 * Decorates the payment-methods list with a default white divider. Terms checkboxes get big
 * spacing, and button options skip decoration.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.general.GeneralButtonOptionViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralTermsCheckBoxItemViewHolder

/**
 * An explicit null divider id is forwarded unchanged and does not fall back to the white drawable.
 */
class EVChargingPaymentMethodsDividerItemDecorator(
    context: Context,
    neutralDividerResId: Int? = R.drawable.list_item_divider_white
) : GeneralItemDecorator(context, neutralDividerResId = neutralDividerResId) {

    /**
     * Terms checkbox rows are spaced widely but not excluded from decoration.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?) =
        super.shouldHaveBigSpace(holder) ||
                holder is GeneralTermsCheckBoxItemViewHolder

    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder) =
        super.shouldNotBeDecorated(holder) ||
                holder is GeneralButtonOptionViewHolder
}
