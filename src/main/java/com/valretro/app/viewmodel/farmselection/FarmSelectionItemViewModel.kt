/*
 * A selectable row that also keeps a URL; its title, selected state and click action go to
 * GeneralSelectionItemViewModel.
 */
package com.valretro.app.viewmodel.farmselection

import com.valretro.app.viewmodel.base.GeneralSelectionItemViewModel

open class FarmSelectionItemViewModel(title : String, val url: String, selected: Boolean, method: (() -> Unit)? = null) :
        GeneralSelectionItemViewModel(title, selected = selected, method = method) {
}
