/*
 * Walks the user through a yes/no question sequence for setting up a P1S1 device, pushing one
 * fragment per step onto the back stack and reacting to each fragment's navigation callbacks.
 * start picks the entry screen from whether the user port is already activated. That choice also
 * creates the shared progressModel, which every later screen and the follow-on
 * InstallWifiCoordinator receive. Answers branch toward the light-emitting installation flow, the
 * contact-support screen, an activation website, or a done screen that unwinds through onCancel.
 * The emitting-colour screen is started under two different tags so onCancel can tell the entry
 * instance from the one reached later.
 */
package com.valretro.app.coordinator.logged.dashboard

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.coordinator.installation.InstallWifiCoordinator
import com.valretro.app.fragment.logged.dashboard.p1s1.P1S1ActivateUserPortFragment
import com.valretro.app.fragment.logged.dashboard.p1s1.P1S1ActivateUserPortFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.p1s1.P1S1ActivationTakesTimeFragment
import com.valretro.app.fragment.logged.dashboard.p1s1.P1S1ActivationTakesTimeFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.p1s1.P1S1ComeBackLaterFragment
import com.valretro.app.fragment.logged.dashboard.p1s1.P1S1ComeBackLaterFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.p1s1.P1S1ConnectedCorrectlyQuestionFragment
import com.valretro.app.fragment.logged.dashboard.p1s1.P1S1ConnectedCorrectlyQuestionFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.p1s1.P1S1EmittingColorQuestionFragment
import com.valretro.app.fragment.logged.dashboard.p1s1.P1S1EmittingColorQuestionFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.p1s1.P1S1EmittingColorQuestionType
import com.valretro.app.fragment.logged.dashboard.p1s1.P1S1RequestActivationQuestionFragment
import com.valretro.app.fragment.logged.dashboard.p1s1.P1S1RequestActivationQuestionFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.ContactSupportFragment
import com.valretro.app.fragment.logged.profileoptions.ContactSupportNavigationCoordinator
import com.valretro.app.fragment.nonlogged.WebViewFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel

class P1S1ConfigurationCoordinator(activity: BaseActivity) :
  BaseCoordinator(activity = activity),
  P1S1RequestActivationQuestionFragmentNavigationCoordinator,
  P1S1ActivationTakesTimeFragmentNavigationCoordinator,
  P1S1ConnectedCorrectlyQuestionFragmentNavigationCoordinator,
  P1S1EmittingColorQuestionFragmentNavigationCoordinator,
  P1S1ActivateUserPortFragmentNavigationCoordinator,
  P1S1ComeBackLaterFragmentNavigationCoordinator,
  ContactSupportNavigationCoordinator {

  /**
   * Created only in the two entry branches of start, so start(hasActivatedUserPort) must run
   * before any step that reads it, or the lateinit access throws.
   */
  lateinit var progressModel: GenericProgressModel

  /**
   * Calls the base start first, then shows one entry screen: start(true) opens the emitting-colour
   * question with progress (1, 4), and start(false) opens the activation request question with
   * progress (1, 7).
   */
  fun start(hasActivatedUserPort: Boolean) {
    super.start()
    if (hasActivatedUserPort) {
      startP1S1EmittingColorQuestionFragment()
    } else {
      startP1S1RequestedActivationQuestionFragment()
    }
  }

  //region P1S1EmittingColorQuestionFragment
  private fun startP1S1EmittingColorQuestionFragment() {
    // This entry path builds its progress with 1 and 4, against 1 and 7 on the non-activated path;
    // the same object is then passed to each later screen on this path.
    this.progressModel = GenericProgressModel(1, 4)

    this.startEmittingColorQuestionFragment(
      type = P1S1EmittingColorQuestionType.WITH_ACTIVATED_USER_PORT,
      tag = P1S1EmittingColorQuestionFragment.TAG_WITH
    )
  }
  //endregion

  //region P1S1RequestActivationQuestionFragment
  private fun startP1S1RequestedActivationQuestionFragment() {
    // Entry point when the port is not yet activated; this progress object is passed on to the
    // activation, connection and emitting-colour screens that follow.
    this.progressModel = GenericProgressModel(1, 7)
    this.start(
      fragment = P1S1RequestActivationQuestionFragment.newInstance(this.progressModel),
      tag = P1S1RequestActivationQuestionFragment.TAG,
      addToBackStack = true
    )
  }

  override fun didTapYesOnRequestedActivation() {
    startActivationTakesTimeFragment()
  }

  override fun didTapNoOnRequestedActivation() {
    startActivateUserPortFragment()
  }
  //endregion

  //region P1S1ActivationTakesTimeFragment
  private fun startActivationTakesTimeFragment() {
    this.start(
      fragment = P1S1ActivationTakesTimeFragment.newInstance(this.progressModel),
      tag = P1S1ActivationTakesTimeFragment.TAG,
      addToBackStack = true
    )
  }

  override fun didTapYesOnActivationTakesTime() {
    startConnectedCorrectlyFragment()
  }

  override fun didTapNoOnActivationTakesTime() {
    startComeBackLaterFragment()
  }

  //region P1S1ComeBackLaterFragment
  private fun startComeBackLaterFragment() {
    this.start(
      fragment = P1S1ComeBackLaterFragment.newInstance(),
      tag = P1S1ComeBackLaterFragment.TAG,
      addToBackStack = true
    )
  }

  /**
   * On this path no TAG_WITH screen was ever started, so onCancel goes back to the
   * request-activation tag.
   */
  override fun didTapDoneOnComeBackLater() {
    onCancel()
  }
  //endregion
  //endregion

  //region P1S1ConnectedCorrectlyQuestionFragment
  private fun startConnectedCorrectlyFragment() {
    this.start(
      fragment = P1S1ConnectedCorrectlyQuestionFragment.newInstance(this.progressModel),
      tag = P1S1ConnectedCorrectlyQuestionFragment.TAG,
      addToBackStack = true
    )
  }

  /**
   * Shows the emitting-colour question under TAG_WITHOUT, so a later No on that screen leads to
   * contact support instead of returning to this question.
   */
  override fun didTapYesOnConnectedCorrectly() {
    startEmittingColorQuestionFragment(
      type = P1S1EmittingColorQuestionType.WITHOUT_ACTIVATED_USER_PORT,
      tag = P1S1EmittingColorQuestionFragment.TAG_WITHOUT
    )
  }

  override fun didTapNoOnConnectedCorrectly() {
    startContactSupportFragment()
  }

  private fun startContactSupportFragment() {
    // If the active service location has no organization, the method returns and no screen is
    // pushed, so the user stays on the current question.
    val organization = ValretroPreferenceModel.getActiveServiceLocation().organization ?: return
    this.start(
      fragment = ContactSupportFragment.newInstance(organization = organization, showProgress = true),
      tag = ContactSupportFragment.TAG,
      addToBackStack = true
    )
  }
  //endregion

  //region P1S1EmittingColorQuestionFragment
  private fun startEmittingColorQuestionFragment(
    type: P1S1EmittingColorQuestionType,
    tag: String,
  ) {
    this.start(
      fragment = P1S1EmittingColorQuestionFragment.newInstance(
        progress = this.progressModel, type = type
      ),
      tag = tag,
      addToBackStack = true
    )
  }

  override fun didTapYesForEmittingColor() {
    this.showLightEmittingCoordinator()
  }

  /**
   * Routes by the type the fragment was created with. The activated-port path has not yet asked
   * about the connection, so it goes to that question. The other path already answered Yes to it,
   * so it goes straight to contact support.
   */
  override fun didTapNoForEmittingColor(type: P1S1EmittingColorQuestionType) {
    when (type) {
      P1S1EmittingColorQuestionType.WITH_ACTIVATED_USER_PORT -> {
        this.startConnectedCorrectlyFragment()
      }
      P1S1EmittingColorQuestionType.WITHOUT_ACTIVATED_USER_PORT -> {
        this.startContactSupportFragment()
      }
    }
  }

  private fun showLightEmittingCoordinator() {
    // Returns without starting the installation flow if the active service location has no serial
    // number.
    val serialNumber = ValretroPreferenceModel.getActiveServiceLocation().serialNumber ?: return
    // Hands off to the light-emitting installation flow in DEFAULT mode for a P1S1 device, passing
    // this coordinator's progressModel reference along.
    InstallWifiCoordinator(
      activity = this.activity,
      device = DeviceModel(type = DeviceTypeEnumModel.P1S1, serialNumber = serialNumber),
      serviceLocation = ValretroPreferenceModel.getActiveServiceLocation(),
      progressModel = this.progressModel,
      mode = InstallLightEmittingMode.DEFAULT
    ).start()
  }
  //endregion

  //region P1S1ActivateUserPortFragment
  private fun startActivateUserPortFragment() {
    this.start(
      fragment = P1S1ActivateUserPortFragment.newInstance(),
      tag = P1S1ActivateUserPortFragment.TAG,
      addToBackStack = true
    )
  }

  override fun didTapDoneOnActivateUserPort() {
    onCancel()
  }

  override fun didTapToOpenActivateUserPortWebsite() {
    startActivateUserPortWebsite()
  }
  //endregion

  //region ActivateUserPortWebsite
  private fun startActivateUserPortWebsite() {
    this.start(
      fragment = WebViewFragment.newInstance(
        url = this.activity.getString(R.string.p1s1_module_dashboard_activate_user_port_url)
      ),
      tag = WebViewFragment.TAG,
      addToBackStack = true
    )
  }
  //endregion

  override fun onCancel() {
    // Goes back to the entry screen of whichever path is active. TAG_WITH is checked first because
    // only start(true) creates it; if neither tag exists, nothing happens.
    when {
      this.exists(P1S1EmittingColorQuestionFragment.TAG_WITH) -> {
        back(P1S1EmittingColorQuestionFragment.TAG_WITH)
      }
      this.exists(P1S1RequestActivationQuestionFragment.TAG) -> {
        back(P1S1RequestActivationQuestionFragment.TAG)
      }
    }
  }

  override fun goBack() {}
}
