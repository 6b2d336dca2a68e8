/*
 * Keeps a recycled switch row wired to whichever view model it currently shows, forwarding user
 * toggles of the switch to that item's optional switchMethod through an RxBinding subscription
 * that is replaced on every bind.
 */
package com.valretro.app.adapter.etc.loadmanagement.viewholder

import android.view.View

import androidx.appcompat.widget.SwitchCompat

import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.general.GeneralSwitchItemViewHolder
import com.valretro.app.viewmodel.etc.loadmanagement.ETCLoadManagementSwitchItemViewModel

import io.reactivex.disposables.Disposable

class ETCLoadManagementSwitchItemViewHolder(view: View) : GeneralSwitchItemViewHolder(view) {

    private var switchDisposable: Disposable? = null

    fun bind(item: ETCLoadManagementSwitchItemViewModel) {
        // Dispose the previous item's subscription first, or a recycled row would report toggles
        // to the earlier item as well.
        switchDisposable?.dispose()
        super.bind(item)

        // checkedChanges emits the current state on subscribe; skipInitialValue keeps binding from
        // invoking switchMethod, so only later changes are forwarded.
        switchDisposable = RxCompoundButton.checkedChanges(itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch))
            .skipInitialValue()
            .subscribe { isChecked ->
                item.switchMethod?.invoke(
                    itemView.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch).isChecked
                )
            }
    }
}
