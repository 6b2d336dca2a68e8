/*
 * Lists the edit and delete choices for a load-management schedule entry as selectable enum
 * options, each giving only a title string resource.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement.setup

import com.valretro.app.R
import com.valretro.app.model.homecontrol.SelectEnumModelInterface

/**
 * These properties are var, so a change made on a constant is seen everywhere that constant is
 * used.
 */
enum class LoadManagementSetupActionEnumViewModel(override var titleResId: Int?,
                                                  override var title: String? = null,
                                                  override var iconResId: Int? = null,
                                                  override var tintColorResId: Int? = null) : SelectEnumModelInterface {
    EDIT(R.string.load_management_setup_schedule_option_edit),
    DELETE(R.string.load_management_setup_schedule_option_delete)
}
