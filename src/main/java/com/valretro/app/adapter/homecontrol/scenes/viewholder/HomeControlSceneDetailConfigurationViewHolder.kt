/*
 * Renders one scene configuration as a row of wrapping text views. Each child model of the item
 * becomes either a plain text view or an action text view. These views are added in list order to
 * the card's FlowLayout.
 */
package com.valretro.app.adapter.homecontrol.scenes.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.nex3z.flowlayout.FlowLayout
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.view.sceneview.detail.SceneTypeActionDetailTextView
import com.valretro.app.view.sceneview.detail.SceneTypeDetailTextView
import com.valretro.app.viewmodel.homecontrol.scenes.itemview.HomeControlSceneDetailConfigurationItemViewModel
import com.valretro.app.viewmodel.homecontrol.scenes.scentenceconfiguration.HomeControlSceneSentenceActionItemViewModel
import com.valretro.app.viewmodel.homecontrol.scenes.scentenceconfiguration.HomeControlSceneSentenceTextItemViewModel

class HomeControlSceneDetailConfigurationViewHolder(view: View) : GeneralItemViewHolder(view) {

    // bind --/--

    @Throws(Exception::class)
    fun bind(item: HomeControlSceneDetailConfigurationItemViewModel) {

        // Holders are recycled, so clearing first keeps views from the previously bound item from
        // staying in front of the new ones.
        itemView.findViewById<FlowLayout>(R.id.card_detail_home_control_scene_configuration).removeAllViews()

        item.items.forEach {

            // Only text and action sentence models are accepted. Any other type throws midway,
            // leaving the views already added for earlier entries in the layout.
            val sceneView : RelativeLayout = when (it) {

                is HomeControlSceneSentenceTextItemViewModel -> SceneTypeDetailTextView(itemView.context).apply {
                    // When the model's text is null, the new view's TextView keeps whatever text
                    // it already had.
                    it.text?.let { text -> findViewById<TextView>(R.id.view_scene_detail_textview_text).text = text }
                }
                is HomeControlSceneSentenceActionItemViewModel -> SceneTypeActionDetailTextView(itemView.context).apply {
                    it.text?.let { text -> findViewById<TextView>(R.id.view_scene_detail_action_textview_text).text = text }
                }
                else -> throw Exception("We cannot add this type of cloud view... .")
            }

            // The FlowLayout is looked up again for every entry, and each view is appended after
            // those added before it.
            itemView.findViewById<FlowLayout>(R.id.card_detail_home_control_scene_configuration).addView(sceneView)
        }

    }
}
