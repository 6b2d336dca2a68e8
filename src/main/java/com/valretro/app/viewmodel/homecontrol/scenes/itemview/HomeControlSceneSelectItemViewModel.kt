/*
 * Switch row for choosing a scene option. Title, subtitle, icon and checked state go to
 * GeneralSwitchItemViewModel with its two other slots null, while the id and an optional callback
 * taking an id and checked flag stay here.
 */
package com.valretro.app.viewmodel.homecontrol.scenes.itemview

import com.valretro.app.viewmodel.base.GeneralSwitchItemViewModel

class HomeControlSceneSelectItemViewModel(title: String? = null,
                                          subTitle: String? = null,
                                          iconResId: Int? = null,
                                          checked: Boolean = false,
                                          val id: String? = null,
                                          val methodSelect: ((selectedId: String, isChecked: Boolean) -> Unit)? = null): GeneralSwitchItemViewModel(title, null, subTitle, null, iconResId, checked)
