/*
 * Shows a smart device with a switch inside a card and tracks the switch status while the cell is
 * on screen. The effect keyed on the view model subscribes to statusObservable and disposes the
 * subscription when the cell leaves. The three helper functions return constraint lambdas for the
 * icon, text and status, ready to pass to constrainAs.
 */
package com.valretro.app.presentation.components.listcells.smartdevice.smartdevicewithswitch

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.valretro.app.model.homecontrol.PlugStatusEnumModel
import com.valretro.app.presentation.components.SMPCardColumn

@Composable
fun SMPSmartDeviceWithSwitchCell(viewModel: SmartDeviceWithSwitchCellViewModel) {
    // The switch status arrives as the name of a PlugStatusEnumModel constant.
    DisposableEffect(viewModel) {
        // The value must equal a constant's name exactly, including case. A value that matches no
        // constant keeps the previous status, and errors are dropped by the empty handler.
        val status = viewModel.statusObservable?.subscribe({ value ->
            PlugStatusEnumModel.values().firstOrNull { it.name == value }?.let { viewModel.status.value = it }
        }, {})
        onDispose { status?.dispose() }
    }

    SMPCardColumn {
        // ConstraintLayout checks the helpers itself, so the content needs no callback of its own.
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            SmartDeviceWithSwitchCellContent(this, 0, {}, viewModel)()
        }
    }
}

/**
 * The icon sits at the start and is centred vertically on the text, not on the parent.
 */
internal fun iconConstraints(text: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    start.linkTo(parent.start)
    centerVerticallyTo(text)
}

internal fun textConstraints(icon: ConstrainedLayoutReference, status: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
    start.linkTo(icon.end)
    end.linkTo(status.start)
    width = Dimension.fillToConstraints
}

/**
 * The status is pinned to the end and centred vertically in the parent.
 */
internal fun statusConstraints(): ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
    end.linkTo(parent.end)
}
