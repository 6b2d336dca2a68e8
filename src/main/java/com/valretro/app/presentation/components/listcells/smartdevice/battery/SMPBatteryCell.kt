package com.valretro.app.presentation.components.listcells.smartdevice.battery

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import com.valretro.app.presentation.components.SMPCardColumn

@Composable
fun SMPBatteryCell(viewModel: BatteryCellViewModel) {
    SMPCardColumn {
        // ConstraintLayout checks the helpers itself, so the content needs no callback of its own.
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            BatteryCellConstraintContent(this, {}, viewModel)()
        }
    }
}
