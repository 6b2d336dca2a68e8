/*
 * Renders a car charger cell inside a card and keeps its power and connection status live while it
 * is on screen. A DisposableEffect keyed on the view model subscribes to both observables and
 * disposes them when the cell leaves or the view model changes. The three ConstrainScope helpers
 * give the icon, title and detail constraints the layout content can apply.
 */
package com.valretro.app.presentation.components.listcells.smartdevice.carcharger

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.valretro.app.model.etc.SmartDeviceConnectionStatusMqttMessage
import com.valretro.app.presentation.components.SMPCardColumn

@Composable
fun SMPCarChargerCell(viewModel: CarChargerCellViewModel) {
    // Live power and connection status update the cell; both subscriptions end with the cell.
    DisposableEffect(viewModel) {
        // A reading that is not a Double sets power to null. A null observable skips the
        // subscription, leaving nothing to dispose. Errors go to the empty handler, which ends
        // that stream.
        val power = viewModel.powerObservable?.subscribe({ viewModel.power.value = it as? Double }, {})
        // Messages of another type, or with a null connectionStatus, leave the current status
        // unchanged.
        val status = viewModel.connectionStatusObservable?.subscribe({ message ->
            (message as? SmartDeviceConnectionStatusMqttMessage)?.connectionStatus?.let { viewModel.connectionStatus.value = it }
        }, {})
        onDispose {
            power?.dispose()
            status?.dispose()
        }
    }

    SMPCardColumn {
        // ConstraintLayout checks the helpers itself, so the content needs no callback of its own.
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            SMPCarChargerCellConstraintContent(this, {}, viewModel)()
        }
    }
}

internal fun ConstrainScope.iconConstraint(content: ConstrainedLayoutReference) {
    start.linkTo(parent.start)
    centerVerticallyTo(content)
}

/**
 * The title spans exactly the gap between icon and detail, with no margins, and is centred
 * vertically in the parent.
 */
internal fun ConstrainScope.titleConstraint(icon: ConstrainedLayoutReference, detail: ConstrainedLayoutReference) {
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
    start.linkTo(icon.end)
    end.linkTo(detail.start)
    width = Dimension.fillToConstraints
}

internal fun ConstrainScope.detailConstraint() {
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
    end.linkTo(parent.end)
}
