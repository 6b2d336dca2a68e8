/*
 * Runs installer rating as a chain of dialogs: rating, then written feedback, then success. One
 * RateInstallerModel created in start is passed from the rating dialog's callback into the
 * feedback dialog. All three dialogs share one progressModel, and reloadDashboard re-initialises
 * the dashboard fragment when one is present.
 */
package com.valretro.app.coordinator.logged.dashboard

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.logged.dashboard.DashboardFragment
import com.valretro.app.fragment.logged.dashboard.rateinstaller.RateInstallerExplanationFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.rateinstaller.RateInstallerFeedbackFragment
import com.valretro.app.fragment.logged.dashboard.rateinstaller.RateInstallerFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.rateinstaller.RateInstallerRatingFragment
import com.valretro.app.fragment.logged.dashboard.rateinstaller.RateInstallerSuccessFragment
import com.valretro.app.fragment.logged.dashboard.rateinstaller.RateInstallerSuccessFragmentNavigationCoordinator
import com.valretro.app.model.RateInstallerModel
import com.valretro.app.view.progress.GenericProgressModel

class RateInstallerCoordinator(activity: BaseActivity) :
  BaseCoordinator(activity = activity),
  RateInstallerFragmentNavigationCoordinator,
  RateInstallerExplanationFragmentNavigationCoordinator,
  RateInstallerSuccessFragmentNavigationCoordinator {

  /**
   * Built with 1 and 3 and passed unchanged to all three dialogs.
   */
  var progressModel: GenericProgressModel = GenericProgressModel(1, 3)

  override fun start() {
    super.start()
    // Each run begins from a default RateInstallerModel.
    this.startRatingFragment(rateInstaller = RateInstallerModel())
  }

  // region startRatingFragment()
  private fun startRatingFragment(rateInstaller: RateInstallerModel) {
    this.addDialog(
      fragment = RateInstallerRatingFragment.newInstance(
        progress = this.progressModel,
        rateInstaller = rateInstaller
      ),
      tag = RateInstallerRatingFragment.TAG
    )
  }
  //endregion

  // region region didAddRateInstallerRating()
  override fun didAddRateInstallerRating(rateInstaller: RateInstallerModel) {
    this.startExplanationFragment(rateInstaller = rateInstaller)
  }
  //endregion

  // region region startExplanationFragment()
  private fun startExplanationFragment(rateInstaller: RateInstallerModel) {
    // Shows RateInstallerFeedbackFragment, carrying the model returned by the rating dialog's
    // callback.
    this.addDialog(
      fragment = RateInstallerFeedbackFragment.newInstance(
        rateInstaller = rateInstaller,
        progress = this.progressModel
      ),
      tag = RateInstallerFeedbackFragment.TAG
    )
  }
  //endregion

  // region didAddRateInstallerFeedback()
  override fun didAddRateInstallerFeedback(rateInstaller: RateInstallerModel) {
    // The model passed in goes no further; the success dialog receives only the shared progress.
    this.startSuccessFragment()
  }
  //endregion

  // region startSuccessFragment()
  private fun startSuccessFragment() {
    this.addDialog(
      fragment = RateInstallerSuccessFragment.newInstance(
        progress = this.progressModel
      ),
      tag = RateInstallerSuccessFragment.TAG
    )
  }
  //endregion

  // region reloadDashboard()
  override fun reloadDashboard() {
    // Does nothing when no fragment with the dashboard tag exists; otherwise the found fragment is
    // cast to DashboardFragment and initBehaviour is called on it.
    if (this.exists(DashboardFragment.getTAG())) {
      (this.find(DashboardFragment.getTAG()) as DashboardFragment).initBehaviour()
    }
  }
  //endregion
}
