/*
 * Display fields of a selectable option: title as text or resource, tint colour, and icon.
 */
package com.valretro.app.model.homecontrol

interface SelectEnumModelInterface {
    var title: String?
    var titleResId: Int?
    var tintColorResId: Int?
    var iconResId: Int?
}
