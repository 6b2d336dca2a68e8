/*
 * Base sentence piece holding only display text; equality compares text alone, ignoring subclass.
 */
package com.valretro.app.viewmodel.homecontrol.scenes.scentenceconfiguration

/**
 * Base class for a sentence item
 */
open class HomeControlSceneSentenceItemViewModel(var text: String? = null) {

    override fun equals(other: Any?): Boolean {
        return if (other is HomeControlSceneSentenceItemViewModel)
            text == other.text
        else false
    }
}
