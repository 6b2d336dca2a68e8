/*
 * Lays out one output-module row inside a ConstraintLayout: an optional device icon at the start,
 * a title and subtitle column in the middle, and an output control or warning icon at the end.
 * Invoking the class resets the wrapped scope, creates three refs and places three Columns whose
 * constraints chain from parent start through the middle column to parent end. All content choices
 * are read from the view model during composition. A helpers hash is compared before and after
 * layout, and a callback reports any change. The file-level suppression lets the code use members
 * that Kotlin visibility would otherwise reject.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.valretro.app.presentation.components.listcells.smartdevice.output

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.valretro.app.R
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.install.outputmodule.OutputModuleOutputControlViewTypeEnumModel
import com.valretro.app.presentation.components.CardItemSubtitle
import com.valretro.app.presentation.components.CardItemTitle
import com.valretro.app.presentation.components.ListItemIcon
import com.valretro.app.presentation.components.WarningIcon
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.outputmodule.SmartDeviceOutputModuleCellViewModel

/**
 * Holds a scope supplied by the caller, so an instance must be invoked from within that
 * ConstraintLayout's content lambda, where the scope is live.
 */
class ConstraintLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val viewModel: SmartDeviceOutputModuleCellViewModel
) {

    /**
     * As an operator, an instance is called like a function, for example
     * ConstraintLayoutContent(scope, callback, vm)().
     */
    @Composable
    operator fun invoke() {
        with(scope) {
            // Captured before reset so the comparison at the end shows whether this pass changed
            // the scope's helpers.
            val helpersHashCode = scope.helpersHashCode
            // Clears the constraints recorded by the previous composition so refs and links do not
            // pile up; it has to run before createRefs.
            reset()

            /**
             * create refs
             */
            val (column1, column2, column3) = createRefs()

            /**
             * constrain the columns to their refs
             */
            Column(
                modifier = Modifier
                    .constrainAs(column1) {
                        // Column2's top and bottom link back to column1, so the icon and text
                        // columns are aligned to each other vertically.
                        centerVerticallyTo(column2)
                        start.linkTo(
                            anchor = parent.start
                        )
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                /**
                 * device icon
                 */
                if (viewModel.showIcon) {
                    // When showIcon is false this column is empty, and the text column starts
                    // directly at column1's end on the parent's start edge.
                    ListItemIcon(
                        iconResId = DeviceTypeEnumModel.OUTPUT_MODULE.iconResId,
                        modifier = Modifier.padding(end = dimensionResource(id = R.dimen.margin))
                    )
                }
            }

            Column(
                modifier = Modifier
                    .constrainAs(column2) {
                        top.linkTo(
                            anchor = column1.top
                        )
                        bottom.linkTo(
                            anchor = column1.bottom
                        )
                        start.linkTo(
                            anchor = column1.end
                        )
                        end.linkTo(
                            anchor = column3.start
                        )
                        // Width is the space between column1's end and column3's start, so long
                        // titles wrap inside that gap instead of running under the control.
                        width = Dimension.fillToConstraints
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                /**
                 * title / subtitle
                 */
                viewModel.titleResId?.let {
                    // A resource title and a string title are independent, so if both are
                    // non-null, two titles are stacked.
                    CardItemTitle(
                        messageResId = it
                    )
                }

                viewModel.title?.let {
                    CardItemTitle(
                        message = it
                    )
                }

                // The subtitle can only come from a resource id, and it is omitted when that id is
                // null.
                viewModel.subtitleResId?.let {
                    CardItemSubtitle(
                        messageResId = it
                    )
                }
            }

            Column(
                modifier = Modifier
                    .constrainAs(column3) {
                        end.linkTo(
                            anchor = parent.end
                        )
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                /**
                 * output control, or a warning when inactive
                 */
                if (viewModel.isActive) {
                    // The view type picks which control composable is drawn; any value without a
                    // branch leaves column3 empty.
                    when (viewModel.viewType) {
                        OutputModuleOutputControlViewTypeEnumModel.START_STOP -> {
                            StartStopControl(viewModel = viewModel)
                        }
                        OutputModuleOutputControlViewTypeEnumModel.ON_OFF -> {
                            OnOffControl(viewModel = viewModel)
                        }
                        OutputModuleOutputControlViewTypeEnumModel.UP_DOWN -> {
                            UpDownControl(viewModel = viewModel)
                        }
                        OutputModuleOutputControlViewTypeEnumModel.DOUBLE_BUTTONS -> {
                            DoubleButtonControl(viewModel = viewModel)
                        }
                        OutputModuleOutputControlViewTypeEnumModel.LEFT_RIGHT -> {
                            LeftRightControl(viewModel = viewModel)
                        }
                        else -> {}
                    }
                } else {
                    // An inactive module shows only the warning, whatever its view type.
                    WarningIcon()
                }
            }

            /**
             * notify when the helpers changed during composition
             */
            if (scope.helpersHashCode != helpersHashCode) {
                // Runs during composition, and only when the hash differs from the value captured
                // before reset.
                onHelpersChanged()
            }
        }
    }
}
