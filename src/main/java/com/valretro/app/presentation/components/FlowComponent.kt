/*
 * Stacks a scrolling list of caller content above a progress view from the Android view system.
 * Progress and button visibility are read from the view model when the view is created, and its
 * optional back and continue callbacks run on the view's click events.
 */
package com.valretro.app.presentation.components

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import com.valretro.app.R
import com.valretro.app.view.progress.GenericProgressView

@Composable
fun FlowComponent(
  viewModel: FlowComponentViewModel,
  content: @Composable LazyItemScope.() -> Unit
) {
  ConstraintLayout(
    Modifier.fillMaxWidth()
  ) {
    val (recyclerView, continueCard) = createRefs()

    // The whole content lambda becomes one lazy item, so it scrolls as a single block.
    SMPLazyColumn(
      modifier = Modifier
        .padding(top = 76.dp)
        .fillMaxHeight()
        .background(colorResource(id = R.color.listCardsBackground))
        .constrainAs(recyclerView) {
          bottom.linkTo(continueCard.top)
        }, content = { item(content = content) }
    )

    // The factory runs only when the view is first created, so later view-model values are not
    // applied.
    AndroidView(
      factory = { context ->
        GenericProgressView(context).apply {
          this.updateWithGenericProgressViewContent(viewModel.progress)
          // INVISIBLE keeps the hidden button's space, so the layout does not shift.
          setLeftButtonVisibility(if (viewModel.showLeftButton) View.VISIBLE else View.INVISIBLE)
          setRightButtonVisibility(if (viewModel.showRightButton) View.VISIBLE else View.INVISIBLE)
          // A null callback leaves the click doing nothing.
          observeContinueChanges.subscribe { viewModel.continueChanges?.invoke() }
          observeBackChanges.subscribe { viewModel.backChanges?.invoke() }
        }
      },
      modifier = Modifier
        .constrainAs(continueCard){
          bottom.linkTo(parent.bottom)
        }
    )
  }
}
