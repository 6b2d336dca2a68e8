/*
 * Lays out a list cell in a ConstraintLayout with three slots: an optional icon at the start, a
 * title column stretched between icon and action, and an action column at the end. The action
 * column picks its content from the view model's loading state and from whether a click action was
 * passed, so one composable covers the idle, busy and read-only cases.
 */
package com.valretro.app.presentation.components.listcells

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.valretro.app.R
import com.valretro.app.presentation.components.CardItemTitle
import com.valretro.app.presentation.components.ListItemCircularProgressIndicator
import com.valretro.app.presentation.components.ListItemIcon
import com.valretro.app.presentation.components.controls.ButtonWithStateViewModel
import com.valretro.app.presentation.components.controls.SMPButtonWithState

/**
 * A cell with an icon and a title that can be executed. With an onClickAction a play button is
 * shown at the end; while the view model is loading a spinner takes its place.
 */
@Composable
fun ExecutableCell(
    viewModel: ExecutableCellViewModel,
    onClickAction: (() -> Unit)? = null
) {
    val margin = dimensionResource(R.dimen.margin)

    ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
        // All three references are created on every composition; the title links to icon and
        // action whether or not anything is placed for them.
        val (icon, titleColumn, action) = createRefs()

        viewModel.iconResId?.let {
            ListItemIcon(it, Modifier.constrainAs(icon) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            })
        }

        Column(
            modifier = Modifier.constrainAs(titleColumn) {
                start.linkTo(icon.end, margin)
                end.linkTo(action.start, margin)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                // fillToConstraints gives the title exactly the width between icon and action,
                // minus both margins, so a long title stays within that space instead of running
                // under the button.
                width = Dimension.fillToConstraints
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CardItemTitle(viewModel.title, viewModel.titleResId)
        }

        Column(
            modifier = Modifier.constrainAs(action) {
                end.linkTo(parent.end)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            // Loading takes priority: while isLoading is true the spinner shows even if
            // onClickAction is set. With neither loading nor an action, the column stays empty.
            when {
                viewModel.isLoading.value -> ListItemCircularProgressIndicator()
                // A new ButtonWithStateViewModel carrying only the play icon is built on each
                // recomposition.
                onClickAction != null -> SMPButtonWithState(ButtonWithStateViewModel(iconResId = R.drawable.ic_play)) {
                    onClickAction()
                }
            }
        }
    }
}
