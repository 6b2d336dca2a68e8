/*
 * Shows a dialog where the user picks an overall star rating for an installer, then appends it to
 * the shared RateInstallerModel and hands that model to the coordinator. newInstance must set
 * progress and rateInstaller before onCreateView reads them. The rating bar writes into the view
 * model's rating. The progress view's continue button is enabled only while that rating is
 * non-zero. Pressing continue adds an "OVERALL" aspect, dismisses the dialog, then reports the
 * updated model.
 */
package com.valretro.app.fragment.logged.dashboard.rateinstaller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.viewModels
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.dashboard.RateInstallerCoordinator
import com.valretro.app.fragment.base.BaseValretroDialogFragment
import com.valretro.app.model.RateInstallerAspectModel
import com.valretro.app.model.RateInstallerModel
import com.valretro.app.presentation.components.MediumTitle
import com.valretro.app.presentation.components.Paragraph
import com.valretro.app.presentation.theme.AppTheme
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.dashboard.rateinstaller.RateInstallerRatingViewModel

class RateInstallerRatingFragment : BaseValretroDialogFragment() {

  companion object {
    val TAG: String = RateInstallerRatingFragment.toString()

    /**
     * Sets the fields directly instead of using arguments; if onCreateView runs before both are
     * set, the lateinit access throws.
     */
    fun newInstance(progress: GenericProgressModel, rateInstaller: RateInstallerModel): RateInstallerRatingFragment {
      return RateInstallerRatingFragment().apply {
        this.progress = progress
        this.rateInstaller = rateInstaller
      }
    }
  }

  /**
   * Rebuilt on every onCreateView, so it always wraps the current host activity.
   */
  lateinit var coordinator: RateInstallerFragmentNavigationCoordinator

  lateinit var rateInstaller: RateInstallerModel

  lateinit var progress: GenericProgressModel

  private val viewModel: RateInstallerRatingViewModel by viewModels()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // The host must be a BaseActivity or the cast throws; the coordinator gets the same progress
    // model the view displays.
    coordinator = (activity as BaseActivity).let { RateInstallerCoordinator(it) }.apply { this.progressModel = progress }
    return ComposeView(requireContext()).apply {
      setContent {
        AppTheme {
          Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
          ) {
            MediumTitle(titleResId = R.string.rate_installer_rating_title)
            Paragraph(messageResId = R.string.rate_installer_rating_message)
            AndroidView(
              factory = {
                RatingBar(it).apply {
                  numStars = 5
                  stepSize = 1f // The user can only set the ratingBar to integer values
                  // The factory runs once, so the bar starts from the view model's stored rating
                  // rather than zero, e.g. 3.0 after recreation.
                  rating = viewModel.rating.value.toFloat()
                  // Every change goes into the view model; the update block below reads it to
                  // decide whether continue is enabled.
                  setOnRatingBarChangeListener { _, rating, _ ->
                    viewModel.rating.value = rating
                  }
                }
              },
              modifier = Modifier
                .wrapContentWidth()
                .align(Alignment.CenterHorizontally)
            )

            AndroidView(
              factory = {
                GenericProgressView(it).apply {
                  // Starts with continue disabled and back hidden, though back still takes its
                  // space because it is INVISIBLE rather than GONE.
                  hideProgressBar()
                  enableRightButton(false)
                  setLeftButtonVisibility(View.INVISIBLE)
                  updateWithGenericProgressViewContent(progress)
                  // Each press appends one more aspect; for example, 4 stars gives value 4 via
                  // toInt.
                  observeContinueChanges.subscribe {
                    val content =
                      RateInstallerAspectModel(
                        "OVERALL",
                        value = viewModel.rating.value.toInt()
                      )
                    // Mutates the caller's model in place, and the coordinator receives that same
                    // instance.
                    rateInstaller.aspects.add(content)
                    // The dialog is dismissed before the coordinator is told about the rating.
                    coordinator.dismiss(this@RateInstallerRatingFragment)
                    coordinator.didAddRateInstallerRating(rateInstaller = rateInstaller)
                  }
                }
              },
              update = { view -> view.enableRightButton(viewModel.rating.value != 0.0f) },
            )
          }
        }
      }
    }
  }
}
