/*
 * Header titles for the two sections that FarmSelectionViewModel puts in its list.
 */
package com.valretro.app.viewmodel.farmselection

enum class FarmSelectionHeaderEnum(val title: String) {

    FARM("farm selection"),
    ACCOUNT("quick login on these predefined test accounts"),
}
