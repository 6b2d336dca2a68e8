package com.valretro.app.presentation.components.listcells.smartdevice.ev

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import com.valretro.app.presentation.components.SMPCardColumn
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

@Composable
fun SMPChargingStationCell(viewModel: ChargingStationCellViewModel) {
    // A power reading ends the loading state; 15 seconds without one shows the warning until the
    // next reading. The retry resubscribes to the published readings, not to the MQTT subject.
    DisposableEffect(viewModel) {
        val power = viewModel.powerObservable
            ?.publish { readings ->
                readings.timeout(15, TimeUnit.SECONDS)
                    .doOnError {
                        viewModel.showLoading.value = false
                        viewModel.showWarning.value = true
                    }
                    .retry { it is TimeoutException }
            }
            ?.subscribe({
                viewModel.showLoading.value = false
                viewModel.showWarning.value = false
            }, {
                viewModel.showLoading.value = false
                viewModel.showWarning.value = true
            })
        onDispose { power?.dispose() }
    }

    SMPCardColumn {
        // ConstraintLayout checks the helpers itself, so the content needs no callback of its own.
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            SMPChargingStationCellConstraintContent(this, {}, viewModel).content()
        }
    }
}
