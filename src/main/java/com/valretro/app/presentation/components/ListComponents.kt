/*
 * Compose building blocks for list screens: a scaffold whose add button slides off screen as
 * content scrolls, a switch that shows loading, error, empty or list content based on a list view
 * model's state, and card wrappers for list items. SMPList reads the view model's state and hands
 * off to SMPLazyColumn, SMPLoadingView, SMPErrorView or SMPEmptyView. The error and empty views
 * get their texts and button visibility from that same view model. SMPFabScaffold keeps the
 * button's offset in remembered state, which its nested scroll connection updates and SMPAddFab
 * applies.
 */
package com.valretro.app.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.valretro.app.R
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.viewmodel.base.ValretroListViewModel
import io.iamjosephmj.flinger.bahaviours.StockFlingBehaviours
import java.net.ConnectException
import retrofit2.HttpException

@Composable
fun SMPFabScaffold(
    showFab: Boolean,
    fabMethod: (() -> Unit),
    content: @Composable (PaddingValues) -> Unit
) {
    // Converts 72dp to pixels at the current density. This is the furthest the FAB can be pushed,
    // so at density 2.625 it is 189 px.
    val fabHeightPx = with(LocalDensity.current) { 72.dp.roundToPx() }
    // Held in state so that each change recomposes the scaffold's FAB slot. The value stays
    // between -fabHeightPx and 0, where 0 means the button is fully shown.
    val fabOffsetHeightPx = remember { mutableStateOf(0f) }

    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            // Slides the FAB out of view while scrolling, without consuming the scroll
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val delta = available.y
                // Adds the scroll delta and clamps the result. With fabHeightPx 189, a delta of
                // -50 from 0 gives -50, a further -200 clamps to -189, and +30 then gives -159.
                fabOffsetHeightPx.value = (fabOffsetHeightPx.value + delta).coerceIn(-fabHeightPx.toFloat(), 0f)
                // Returning zero consumes nothing, so the list still gets the whole delta and
                // scrolls normally.
                return Offset.Zero
            }
        }
    }

    Scaffold(
        modifier = Modifier.nestedScroll(nestedScrollConnection),
        floatingActionButton = { if (showFab) {SMPAddFab(onClick = fabMethod, offset = fabOffsetHeightPx.value)} },
        content = content,
        backgroundColor = colorResource(id = R.color.listCardsBackground)
    )
}

@Composable
fun SMPList(
    viewModel: ValretroListViewModel,
    emptyMethod: (() -> Unit)? = null,
    errorMethod: (() -> Unit)? = null,
    content: (LazyListScope.() -> Unit)
) {
    // Reading state.value makes this recompose whenever the view model changes state. REFRESHING
    // shows the same list as CONTENT, so existing items stay visible during a refresh. Any other
    // state renders nothing.
    when (viewModel.state.value) {
        GenericRecyclerView.State.REFRESHING -> {
            SMPLazyColumn(
                modifier = Modifier.background(colorResource(id = R.color.listCardsBackground)),
                content = content
            )
        }
        GenericRecyclerView.State.LOADING -> {
            SMPLoadingView()
        }
        GenericRecyclerView.State.ERROR -> {
            SMPErrorView(
                viewModel = viewModel,
                method = { errorMethod?.invoke() }
            )
        }
        GenericRecyclerView.State.EMPTY -> {
            SMPEmptyView(
                title = viewModel.emptyTitle,
                titleResId = viewModel.emptyTitleResId,
                message = viewModel.emptyMessage,
                messageResId = viewModel.emptyMessageResId,
                button = viewModel.emptyButton,
                buttonResId = viewModel.emptyButtonResId,
                buttonVisible = viewModel.isEmptyButtonVisible,
                method = { emptyMethod?.invoke() }
            )
        }
        GenericRecyclerView.State.CONTENT -> {
            SMPLazyColumn(
                modifier = Modifier.background(colorResource(id = R.color.listCardsBackground)),
                content = content
            )
        }
        else -> {}
    }
}

/**
 * Every list here uses this LazyColumn with the smooth-scroll fling behaviour from the flinger
 * library.
 */
@Composable
fun SMPLazyColumn(modifier: Modifier, content: LazyListScope.() -> Unit) =
    LazyColumn(
        modifier = modifier,
        flingBehavior = StockFlingBehaviours.smoothScroll(),
        content = content
    )

@Composable
fun SMPEmptyView(
    title: String? = null,
    titleResId: Int? = null,
    message: String? = null,
    messageResId: Int? = null,
    button: String? = null,
    buttonResId: Int? = null,
    buttonVisible: Boolean = true,
    method: (() -> Unit)? = null
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // BigTitle and Paragraph receive both a plain string and a resource id and choose between
        // them.
        BigTitle(title, titleResId)
        Paragraph(message, messageResId)
        // The button needs some text source and a true buttonVisible. If button and buttonResId
        // are both null, it stays hidden even when buttonVisible is true.
        if ((button != null || buttonResId != null) && buttonVisible) {
            PrimaryButton(button, buttonResId, onClick = { method?.invoke() })
        }
    }
}

@Composable
fun SMPErrorView(
    viewModel: ValretroListViewModel,
    method: (() -> Unit)? = null
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each text starts from the view model's plain string, falling back to "". A non-null
        // resource id then replaces it, so the id wins when both are set.
        var errorTitle: String = viewModel.errorTitle ?: ""
        viewModel.errorTitleResId?.let {
            errorTitle = stringResource(id = it)
        }
        var errorMessage: String = viewModel.errorMessage ?: ""
        viewModel.errorMessageResId?.let {
            errorMessage = stringResource(id = it)
        }
        var errorButton: String = viewModel.errorButton ?: ""
        viewModel.errorButtonResId?.let {
            errorButton = stringResource(id = it)
        }

        when {
            // A connection failure replaces all three texts with the cloud-down strings, whatever
            // the view model set.
            viewModel.error.value is ConnectException -> {
                errorTitle = stringResource(id = R.string.general_cloud_down_error_title)
                errorMessage = stringResource(id = R.string.general_cloud_down_error_message)
                errorButton = stringResource(id = R.string.general_cloud_down_error_retry_button)
            }
            // An HTTP 502 gets the same cloud-down texts. The cast only runs after the is-check
            // passes, because && short-circuits. Other status codes keep the view model texts.
            viewModel.error.value is HttpException && (viewModel.error.value as HttpException).code() == 502 -> {
                errorTitle = stringResource(id = R.string.general_cloud_down_error_title)
                errorMessage = stringResource(id = R.string.general_cloud_down_error_message)
                errorButton = stringResource(id = R.string.general_cloud_down_error_retry_button)
            }
            else -> {} // Do nothing (and keep the originally set values)
        }
        BigTitle(errorTitle)
        Paragraph(errorMessage)
        // The button is hidden when its resolved text is empty, even if isErrorButtonVisible is
        // true. It is also hidden when the flag is false.
        if (errorButton.isNotEmpty() && viewModel.isErrorButtonVisible) {
            PrimaryButton(title = errorButton, onClick = { method?.invoke() })
        }
    }
}

@Composable
fun SMPLoadingView() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Hosts a classic Android view. The factory runs when the view is created, which is where
        // the progress animation is started.
        AndroidView(
            factory = {
                ValretroProgressView(it).also { v ->
                    v.startAnimation()
                }
            }
        )
    }
}

@Composable
fun SMPAddFab(
    onClick: () -> Unit,
    offset: Float? = null
) {
    var modifier: Modifier = Modifier.wrapContentWidth()
    // The offset is negated and truncated. -189.6 becomes IntOffset(0, 189), which shifts the
    // button 189 px down. A null offset leaves the button in place.
    if (offset != null) modifier = modifier.offset { IntOffset(0, (-offset).toInt()) }

    FloatingActionButton(
        onClick = onClick,
        content = { Icon(Icons.Filled.Add, null) },
        modifier = modifier,
        backgroundColor = colorResource(id = R.color.colorFab),
        contentColor = colorResource(id = R.color.white)
    )
}

/**
 * Wraps item content in a column with the list item background colour.
 */
@Composable
fun SMPCardColumn(content: @Composable (ColumnScope.() -> Unit)) =
    Column(
        modifier = Modifier.background(color = colorResource(id = R.color.listCardsItemBackground)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = content
    )

@Composable
fun SMPFakeCard(
    onClickMethod: (() -> Unit)? = null,
    isInRecyclerView: Boolean = false,
    content: @Composable (() -> Unit)
) {
    var modifier = Modifier.fillMaxWidth()
    // Outer margins are applied only outside a RecyclerView, where the host is expected to space
    // items itself.
    if (!isInRecyclerView) {
        modifier = modifier.padding(
            start = dimensionResource(id = R.dimen.margin_small),
            end = dimensionResource(id = R.dimen.margin_small),
            top = dimensionResource(id = R.dimen.margin_xsmall),
            bottom = dimensionResource(id = R.dimen.margin_xsmall)
        )
    }
    if (onClickMethod != null) {
        // Added after the outer padding, so clicks land only inside the margins, not in the
        // spacing between cards.
        modifier = modifier.clickable { onClickMethod.invoke() }
    }
    // The background and the inner margin padding come after the click handling, so the padded
    // area is also clickable. Zero elevation and a square shape make the card render as a flat
    // block.
    Card(
        content = content,
        modifier = modifier
            .background(color = colorResource(id = R.color.listCardsItemBackground))
            .padding(
                start = dimensionResource(id = R.dimen.margin),
                end = dimensionResource(id = R.dimen.margin),
                top = dimensionResource(id = R.dimen.margin),
                bottom = dimensionResource(id = R.dimen.margin)
            ),
        elevation = dimensionResource(id = R.dimen.no_margin),
        shape = RoundedCornerShape(0.dp)
    )
}
