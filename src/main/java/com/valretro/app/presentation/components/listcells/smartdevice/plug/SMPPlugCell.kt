package com.valretro.app.presentation.components.listcells.smartdevice.plug

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import com.valretro.app.presentation.components.SMPCardColumn

@Composable
fun SMPPlugCell(viewModel: PlugCellViewModel) {
    SMPCardColumn {
        // ConstraintLayout checks the helpers itself, so the content needs no callback of its own.
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            PlugCellConstraintContent(this, {}, viewModel).Content()
        }
    }
}
