/*
 * Adds a scene configuration card to the shared card adapter. Items of type
 * HomeControlSceneDetailConfigurationItemViewModel get view type 1, a holder inflated from the
 * scene configuration card layout, and are bound through that holder. getItemViewType,
 * onCreateViewHolder and onBindViewHolder must agree on this mapping. Every other item, view type
 * and holder goes unchanged to GeneralCardAdapter.
 */
package com.valretro.app.adapter.homecontrol.scenes

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.adapter.homecontrol.scenes.viewholder.HomeControlSceneDetailConfigurationViewHolder
import com.valretro.app.inflate
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.scenes.itemview.HomeControlSceneDetailConfigurationItemViewModel

class HomeControlSceneDetailAdapter(items: ArrayList<GeneralItemViewModel> = arrayListOf()) : GeneralCardAdapter(items) {

    companion object {
        /**
         * This code is checked before any base adapter type, so if the base adapter ever returned
         * 1, onCreateViewHolder would build a scene configuration holder for it instead.
         */
        const val TYPE_SCENE_CONFIGURATION = 1
    }

    // onBindViewHolder --/--

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
       if (holder is HomeControlSceneDetailConfigurationViewHolder) {
           // The holder class alone does not prove the item type. If the item at this position is
           // not a scene configuration model, RecyclerViewBindViewHolderException is thrown rather
           // than binding mismatched data.
           holder.bind((getItem(position) as? HomeControlSceneDetailConfigurationItemViewModel) ?: throw RecyclerViewBindViewHolderException())
       }
       else {
           super.onBindViewHolder(holder, position)
       }
    }

    // onCreateViewHolder --/--

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SCENE_CONFIGURATION -> HomeControlSceneDetailConfigurationViewHolder(parent.inflate(R.layout.card_detail_home_control_scene_configuration, false))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    // getItemViewType --/--

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is HomeControlSceneDetailConfigurationItemViewModel -> TYPE_SCENE_CONFIGURATION
            else -> super.getItemViewType(position)
        }
    }
}
