/*
 * State-saving hooks for SelectIntBottomSheetFragment. They keep titleResId and title under fixed
 * Bundle keys, and restore reads the same keys back.
 */
package com.valretro.app.fragment.base.bottomsheet

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

class `SelectIntBottomSheetFragment$$StateSaver`<T : SelectIntBottomSheetFragment?> : Injector.Object<T>() {
    override fun save(`object`: T, bundle: Bundle) {
        // The type parameter allows null, but the !! throws if it is null.
        HELPER.putBoxedInt(bundle, "TitleResId", `object`!!.titleResId)
        HELPER.putString(bundle, "Title", `object`.title)
    }

    override fun restore(`object`: T, bundle: Bundle) {
        `object`!!.titleResId = HELPER.getBoxedInt(bundle, "TitleResId")
        `object`.title = HELPER.getString(bundle, "Title")
    }

    companion object {
        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
        /**
         * The helper is given this class's own name, including the escaped dollar signs.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.base.bottomsheet.SelectIntBottomSheetFragment\$\$StateSaver", BUNDLERS)
    }
}
