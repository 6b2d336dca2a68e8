/*
 * A test-account row in the farm selection list, always built unselected.
 */
package com.valretro.app.viewmodel.farmselection

class FarmSelectionCredentialsItemViewModel(title: String, url: String, method: (() -> Unit)? = null)
    : FarmSelectionItemViewModel(title, url,false, method) {

}
