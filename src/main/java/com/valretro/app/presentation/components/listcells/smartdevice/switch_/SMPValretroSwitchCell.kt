/*
 * Draws a switch cell inside a card and keeps the view model's isOn in step with the switch values
 * the view model publishes. The subscription lasts while the composable keeps the same view model:
 * a new view model disposes the old subscription and starts another. The constraint blocks place
 * an icon at the start, a trailing element at the end and the title between them.
 */
package com.valretro.app.presentation.components.listcells.smartdevice.switch_

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.presentation.components.SMPCardColumn

@Composable
fun SMPValretroSwitchCell(viewModel: SwitchCellViewModel) {
    // The switch state arrives as the name of a PlugActionEnumModel constant; only ON and OFF
    // move the toggle.
    DisposableEffect(viewModel) {
        // With a null valueObservable nothing is subscribed. The empty error handler ends the
        // stream quietly, and isOn keeps its last value.
        val state = viewModel.valueObservable?.subscribe({
            when (it) {
                PlugActionEnumModel.ON.name -> viewModel.isOn.value = true
                PlugActionEnumModel.OFF.name -> viewModel.isOn.value = false
            }
        }, {})
        onDispose { state?.dispose() }
    }

    SMPCardColumn {
        // ConstraintLayout checks the helpers itself, so the content needs no callback of its own.
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            SMPSwitchCellConstraintContent(this, {}, viewModel)()
        }
    }
}

internal fun iconConstraintBlock(content: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    start.linkTo(parent.start)
    centerVerticallyTo(content)
}

/**
 * The title's width is the space left between the icon's end and the trailing element's start.
 */
internal fun titleConstraintBlock(icon: ConstrainedLayoutReference, trailing: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
    start.linkTo(icon.end)
    end.linkTo(trailing.start)
    width = Dimension.fillToConstraints
}

internal val endConstraintBlock: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
    end.linkTo(parent.end)
}
