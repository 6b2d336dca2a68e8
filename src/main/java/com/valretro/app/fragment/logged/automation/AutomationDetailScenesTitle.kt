/*
 * Draws the scenes heading of the automation detail screen as a big title, callable only from
 * within a lazy list item.
 */
package com.valretro.app.fragment.logged.automation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.valretro.app.R
import com.valretro.app.presentation.components.BigTitle

@Composable
fun LazyItemScope.AutomationDetailScenesTitle() {
    BigTitle(
        titleResId = R.string.automation_detail_scenes_title
    )
}
