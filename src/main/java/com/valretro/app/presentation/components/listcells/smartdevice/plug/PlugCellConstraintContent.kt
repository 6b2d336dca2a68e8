/*
 * Renders one smart-plug list cell inside a ConstraintLayout scope that the caller provides. The
 * icon sits at the start, the title and subtitle sit in the middle, and the ON and OFF buttons sit
 * at the end. A button click passes the matching PlugActionEnumModel value to the view model.
 * Content reads the scope's helper hash before reset and compares it after composing. If the hash
 * differs, the onHelpersChanged callback runs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.valretro.app.presentation.components.listcells.smartdevice.plug

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.valretro.app.R
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.presentation.components.CardItemSubtitle
import com.valretro.app.presentation.components.CardItemTitle
import com.valretro.app.presentation.components.ListItemIcon
import com.valretro.app.presentation.components.controls.ButtonWithStateViewModel
import com.valretro.app.presentation.components.controls.SMPButtonWithState

/**
 * Takes the scope to place children in, a callback run when the helper hash changes, and the view
 * model that supplies the icon, texts and plug action handler.
 */
class PlugCellConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val viewModel: PlugCellViewModel
) {
    @Composable
    fun Content() {
        // The hash must be read before reset, so the final check compares the previous
        // composition's helpers against what this one builds.
        val helperCode = scope.helpersHashCode

        // Clears the references and constraints from the last composition, so createRefs below
        // starts from an empty scope on every recomposition.
        scope.reset()

        with(scope) {
            // Destructuring order fixes the roles: the first reference is the icon, the second the
            // title, and the third the button column.
            val (icon, title, buttonRow) = createRefs()

            Column(
                modifier = Modifier.constrainAs(icon) {
                    start.linkTo(parent.start)
                    // Linking both top and bottom to the title centres the icon vertically on the
                    // text block instead of on the parent.
                    top.linkTo(title.top)
                    bottom.linkTo(title.bottom)
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ListItemIcon(
                    iconResId = viewModel.iconResId,
                    modifier = Modifier.padding(end = dimensionResource(id = R.dimen.margin))
                )
            }

            Column(
                modifier = Modifier.constrainAs(title) {
                    // The title is bounded by the icon's end and the buttons' start, so long text
                    // stays between them.
                    start.linkTo(icon.end)
                    end.linkTo(buttonRow.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title line appears only when the view model's title is non-null, while the
                // subtitle is always shown.
                viewModel.title?.let {
                    CardItemTitle(message = it)
                }
                CardItemSubtitle(messageResId = viewModel.subtitleResId)
            }

            Column(
                modifier = Modifier.constrainAs(buttonRow) {
                    // The buttons are pinned to the parent's end and centred vertically in the
                    // cell.
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // A new ButtonWithStateViewModel holding only a label is built on every
                    // composition. Clicks send ON here and OFF in the second button.
                    SMPButtonWithState(
                        viewModel = ButtonWithStateViewModel(
                            label = stringResource(id = R.string.home_control_comfort_plug_on)
                        ),
                        onClick = { viewModel.onPlugChanged(PlugActionEnumModel.ON) }
                    )
                    Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_small)))
                    SMPButtonWithState(
                        viewModel = ButtonWithStateViewModel(
                            label = stringResource(id = R.string.home_control_comfort_plug_off)
                        ),
                        onClick = { viewModel.onPlugChanged(PlugActionEnumModel.OFF) },
                    )
                }
            }
        }

        // Helpers (barriers, guidelines) changed during composition: let the layout re-resolve them
        if (scope.helpersHashCode != helperCode) {
            // Runs at most once per Content call, and only when the helper hash differs.
            onHelpersChanged()
        }
    }
}
