/*
 * Shows a Compose dialog with eleven round score buttons, 0 to 10, above an embedded
 * GenericProgressView. The buttons and the continue handler share one rating value held in the
 * fragment's NPSRatingViewModel. A tap writes that value, and recomposition then recolours the
 * buttons and re-runs the AndroidView update that enables the right button. On continue, the
 * dialog is dismissed and the rating is sent to the coordinator as an AppRatingModel.
 */
package com.valretro.app.fragment.logged.dashboard.rateapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.viewModels

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.dashboard.RateAppCoordinator
import com.valretro.app.fragment.base.BaseValretroDialogFragment
import com.valretro.app.model.AppRatingModel
import com.valretro.app.presentation.components.MediumTitle
import com.valretro.app.presentation.components.Paragraph
import com.valretro.app.presentation.theme.AppTheme
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.dashboard.rateapp.NPSRatingViewModel

/**
 * Dialog that asks for a score from 0 to 10; continue stays disabled until a score is picked and
 * then hands it to the coordinator.
 */
class NPSRatingFragment : BaseValretroDialogFragment() {

    companion object {
        val TAG: String = NPSRatingFragment.toString()

        fun newInstance() = NPSRatingFragment()
    }

    /**
     * Set in onCreateView before any button can be tapped; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var coordinator: NPSRatingFragmentNavigationCoordinator

    /**
     * Scoped to this fragment, so the chosen rating survives configuration changes while the
     * dialog is shown.
     */
    private val viewModel: NPSRatingViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A new coordinator is built on every view creation, and the cast throws if the host
        // activity is not a BaseActivity.
        coordinator = RateAppCoordinator(activity as BaseActivity)

        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        MediumTitle(titleResId = R.string.rate_app_nps_rating_title)
                        Paragraph(messageResId = R.string.rate_app_nps_rating_message)
                        // Two rows, 0-5 and 6-10, so the eleven buttons fit a phone-wide dialog.
                        listOf(0..5, 6..10).forEach { ratings ->
                            Row(modifier = Modifier.padding(bottom = 10.dp)) {
                                // Every button gets the same view model, so selecting one score
                                // clears the highlight on the previous one.
                                ratings.forEach { NPSRatingButton(viewModel, it) }
                            }
                        }
                        // The factory runs once, but update re-runs whenever rating changes
                        // because it reads that state. For example, tapping 0 turns the button on
                        // because 0 >= 0.
                        AndroidView(
                            factory = { context ->
                                GenericProgressView(context).apply {
                                    hideProgressBar()
                                    setLeftButtonVisibility(View.INVISIBLE)
                                    observeContinueChanges.subscribe {
                                        // The dialog is dismissed first, and then the coordinator
                                        // is told to move on.
                                        coordinator.dismiss(this@NPSRatingFragment)
                                        // The rating is read when the tap happens, not when the
                                        // factory runs, so the latest selection is sent.
                                        coordinator.didTapNextOnNPSRatingFragment(AppRatingModel(value = viewModel.rating.value))
                                    }
                                }
                            },
                            update = { view -> view.enableRightButton(viewModel.rating.value >= 0) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * The selected score uses the grannySmith colour and all others use tabBarItemColor; the
 * comparison reads shared state, so each button recomposes on every change.
 */
@Composable
fun NPSRatingButton(viewModel: NPSRatingViewModel, rating: Int) = TextButton(
    onClick = { viewModel.rating.value = rating },
    modifier = Modifier
        .padding(start = 5.dp, end = 5.dp)
        .size(35.dp)
        .clip(CircleShape),
    colors = ButtonDefaults.buttonColors(
        backgroundColor = colorResource(id = if (viewModel.rating.value == rating) R.color.grannySmith else R.color.tabBarItemColor)
    )
) {
    // TextButton content is a RowScope, which is why the text can be centred vertically here.
    Text(
        text = rating.toString(),
        fontStyle = MaterialTheme.typography.body1.fontStyle,
        modifier = Modifier.align(Alignment.CenterVertically)
    )
}
