/*
 * Stores the fragment's appRating in a Bundle under the key "appRating" as a Serializable and
 * reads it back on restore. Casting to the non-null AppRatingModel throws if the key is missing.
 * The bundler map is empty, so no custom bundlers apply.
 */
package com.valretro.app.fragment.logged.dashboard.rateapp

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import com.valretro.app.model.AppRatingModel
import java.util.HashMap

class `NPSFeedbackFragment$$StateSaver`<T : NPSFeedbackFragment> : Injector.Object<T>() {

    override fun save(target: T, state: Bundle) {
        HELPER.putSerializable(state, "appRating", target.appRating)
    }

    override fun restore(target: T, state: Bundle) {
        target.appRating = HELPER.getSerializable(state, "appRating") as AppRatingModel
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<out Any>>()
        private val HELPER =
            InjectionHelper("com.valretro.app.fragment.logged.dashboard.rateapp.NPSFeedbackFragment\$\$StateSaver", BUNDLERS)
    }
}
