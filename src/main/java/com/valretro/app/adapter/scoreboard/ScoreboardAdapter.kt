/*
 * Adds a scoreboard slider card to GeneralCardAdapter's view types in three steps. getItemViewType
 * tags each ScoreboardSliderItemViewModel as TYPE_SCOREBOARD_SLIDER, onCreateViewHolder inflates
 * card_scoreboard_slider into a ScoreboardSliderItemViewHolder, and onBindViewHolder passes the
 * model to that holder. Anything else goes to the superclass.
 */
package com.valretro.app.adapter.scoreboard

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.adapter.scoreboard.viewholder.ScoreboardSliderItemViewHolder
import com.valretro.app.inflate
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.scoreboard.ScoreboardSliderItemViewModel

class ScoreboardAdapter(items: ArrayList<GeneralItemViewModel> = arrayListOf()) :
    GeneralCardAdapter(
        items
    ) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ScoreboardSliderItemViewHolder -> {
                // Throws RecyclerViewBindViewHolderException when the slider holder meets a model
                // of another class at this position.
                holder.bind(
                    getItem(position) as? ScoreboardSliderItemViewModel
                        ?: throw RecyclerViewBindViewHolderException()
                )
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SCOREBOARD_SLIDER -> ScoreboardSliderItemViewHolder(
                parent.inflate(
                    R.layout.card_scoreboard_slider,
                    false
                )
            )

            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is ScoreboardSliderItemViewModel -> TYPE_SCOREBOARD_SLIDER
            else -> super.getItemViewType(position)
        }
    }

    companion object {
        /**
         * This shares the value 1 with TYPE_MESSAGE without conflict, since each adapter resolves
         * its own types. It is matched before the superclass's types.
         */
        const val TYPE_SCOREBOARD_SLIDER = 1
    }
}
