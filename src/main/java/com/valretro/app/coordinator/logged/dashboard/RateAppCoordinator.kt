package com.valretro.app.coordinator.logged.dashboard

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.logged.dashboard.rateapp.NPSFeedbackFragment
import com.valretro.app.fragment.logged.dashboard.rateapp.NPSFeedbackFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.rateapp.NPSRatingFragment
import com.valretro.app.fragment.logged.dashboard.rateapp.NPSRatingFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.rateinstaller.RateInstallerSuccessFragment
import com.valretro.app.model.AppRatingModel
import com.valretro.app.view.progress.GenericProgressModel

class RateAppCoordinator(activity: BaseActivity) :
  BaseCoordinator(activity),
  NPSRatingFragmentNavigationCoordinator,
  NPSFeedbackFragmentNavigationCoordinator {

  override fun start() {
    super.start()
    this.startNPSRatingFragment()
  }

  // region NPSRatingFragment
  private fun startNPSRatingFragment() {
    this.addDialog(
      fragment = NPSRatingFragment.newInstance(),
      tag = NPSRatingFragment.TAG

    )
  }

  override fun didTapNextOnNPSRatingFragment(appRating: AppRatingModel) {
    // Elvis binds tighter than >=, so this reads (value ?: 0) >= 8. A null rating counts as 0.
    // Scores of 8 or more go to the Play in-app review; lower scores go to the feedback dialog.
    if (appRating.value ?: 0 >= 8) {
      val manager = ReviewManagerFactory.create(activity.applicationContext)
      // Asynchronous. The review flow can only be launched once the ReviewInfo arrives in the
      // listener.
      val request = manager.requestReviewFlow()
      request.addOnCompleteListener { task: Task<ReviewInfo?> ->
        if (task.isSuccessful) {
          // We got the ReviewInfo object
          val reviewInfo = task.result
          val flow = manager.launchReviewFlow(this.activity, reviewInfo!!)
          // No dialog follows the review flow. The success screen is shown only on the feedback
          // path.
          flow.addOnCompleteListener { _: Task<Void?>? ->
            // The flow has finished. The API does not indicate whether the user
            // reviewed or not, or even whether the review dialog was shown. Thus, no
            // matter the result, we continue our app flow.
          }
        } else {
          // There was some problem, continue regardless of the result.
        }
      }
    } else {
      this.startNPSFeedbackFragment(appRating)
    }
  }
  //endregion

  // region NPSFeedbackFragment
  private fun startNPSFeedbackFragment(appRating: AppRatingModel) {
    this.addDialog(
      fragment = NPSFeedbackFragment.newInstance(appRating = appRating),
      tag = NPSFeedbackFragment.getTAG()
    )
  }

  override fun didTapNextOnNPSFeedbackFragment() {
    this.startRateInstallerSuccessFragment()
  }
  //endregion

  // region RateInstallerSuccessFragment
  private fun startRateInstallerSuccessFragment() {
    // Reuses the installer success screen with its own one-step progress.
    this.addDialog(
      fragment = RateInstallerSuccessFragment.newInstance(GenericProgressModel(1, 1)),
      tag = RateInstallerSuccessFragment.TAG
    )
  }
  // endregion
}
