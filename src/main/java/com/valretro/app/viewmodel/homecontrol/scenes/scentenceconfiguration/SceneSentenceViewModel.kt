/*
 * Splits a localized scene description into words, turning each {placeholder} word into an action
 * item and every other word into a text item, in sentence order. The constructor fills items once;
 * update rebuilds the list the same way and swaps in the first item whose text differs, so the
 * scene model is changed first and update called after.
 */
package com.valretro.app.viewmodel.homecontrol.scenes.scentenceconfiguration

import android.content.Context
import com.valretro.app.model.homecontrol.SceneModel
import java.util.regex.Pattern

/**
 * Helper class that rebuilds the sentence and sources the action items
 */
class SceneSentenceViewModel(val descriptionResId: Int? = null, val sceneModel: SceneModel, val listener: SceneSentenceListener? = null, val context: Context?) {
    val items: ArrayList<HomeControlSceneSentenceItemViewModel> = ArrayList()

    init {
        build(items)
    }

    /**
     * Builds the sentence
     * @param items ArrayList of HomeControlSceneSentenceItemViewModel
     */
    private fun build(items: ArrayList<HomeControlSceneSentenceItemViewModel>) {
        // Without a resource id there is no text to split, so construction fails.
        descriptionResId ?: throw Exception("${javaClass} needs a description or a descriptionResId!")
        // A null context yields an empty description and so no items.
        val description: String = context?.getString(descriptionResId) ?: ""
        val pattern = Pattern.compile("\\{\\w*\\}")
        val matcher = pattern.matcher(description)
        val words: MutableList<String> = ArrayList()
        while (matcher.find()) {
            words.add(matcher.group(0))
        }

        // Commas are dropped before splitting, so a word like "{time}," still equals the
        // placeholder the pattern found.
        description?.replace(",", "")
            ?.split(" ")
            ?.map { it.trim() }
            ?.filter { it.isNotEmpty() }
            ?.forEach { s ->
                if (words.contains(s)) {
                    items.add(
                        HomeControlSceneSentenceActionItemViewModel(
                            action = s,
                            sceneModel = sceneModel,
                            listener = listener,
                            context = context))
                } else {
                    items.add(HomeControlSceneSentenceTextItemViewModel(s))
                }
            }
    }

    /**
     * Rebuilds the sentence with the help of the scene that has been changed
     * @return the HomeControlSceneSentenceItemViewModel that has been changed in the sentence
     */
    fun update(): HomeControlSceneSentenceItemViewModel? {
        val updatedItems: ArrayList<HomeControlSceneSentenceItemViewModel> = ArrayList()
        build(updatedItems)
        // Items are compared position by position through text equality, and only the first
        // differing one is replaced; null means no text changed.
        for (i in 0 until items.size) {
            if (updatedItems[i] != items[i]) {
                items[i] = updatedItems[i]
                return items[i]
            }
        }
        return null
    }
}
