/*
 * Shows the plug-linking step of the add-plug flow: an image, title, body and a progress view with
 * continue and back actions. newInstance sets the progress, plug and reset flag as plain
 * properties. onCreateView then copies plug and progress into a new HomeControlAddPlugCoordinator,
 * so newInstance or the state saver's restore must run before it. On continue, the fragment calls
 * the API's clear or link action for the plug and hands a success to the coordinator's
 * didTapPlugInserted; a failure shows a snackbar. Back goes to the activity, and the cancel menu
 * item asks for confirmation before cancelling.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.plug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddPlugCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.performClearAction
import com.valretro.app.service.api.method.performLinkAction
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*

class HomeControlAddPlugLinkFragment : BaseValretroFragment() {

  companion object {
    val TAG = HomeControlAddPlugLinkFragment.toString()

    /**
     * Values are set as properties, not fragment arguments, so they survive recreation only
     * through the generated state saver.
     */
    fun newInstance(progress: GenericProgressModel, plug: PlugModel, isResetFlow: Boolean?): HomeControlAddPlugLinkFragment {
      val homeControlAddPlugLinkFragment = HomeControlAddPlugLinkFragment()
      homeControlAddPlugLinkFragment.progress = progress
      homeControlAddPlugLinkFragment.plug = plug
      homeControlAddPlugLinkFragment.isResetFlow = isResetFlow
      return homeControlAddPlugLinkFragment
    }
  }

  // ---------------------------------------------------------------------------------------
  // Variables
  // ---------------------------------------------------------------------------------------

  lateinit var progress: GenericProgressModel

  lateinit var plug: PlugModel

  // Nullable: only an explicit true picks the reset path, and both false and null link the plug.
  var isResetFlow: Boolean? = null

  lateinit var coordinator: HomeControlAddPlugLinkNavigationCoordinator
  lateinit var viewModel: BaseProgressViewModel

  // ---------------------------------------------------------------------------------------
  // Base Fragment Implementation
  // ---------------------------------------------------------------------------------------

  override var isBackArrowEnabled = false

  // ---------------------------------------------------------------------------------------
  // Life Cycle
  // ---------------------------------------------------------------------------------------

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

    // Throws ClassCastException if the hosting activity is not a BaseActivity.
    val activity = activity as BaseActivity

    // A new coordinator is built on each view creation, so it picks up the plug and progress
    // values the fragment holds at that moment.
    coordinator = HomeControlAddPlugCoordinator(activity).apply {

      addPlug = this@HomeControlAddPlugLinkFragment.plug
      addPlugProgress = this@HomeControlAddPlugLinkFragment.progress
    }

    return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
  }

  override fun initViews() {
    super.initViews()

    general_fragment_progress_with_image_text_image.setImageResource(plug.brand.largeImage)
    general_fragment_progress_with_image_text_image.setBackgroundResource(plug.brand.backgroundColor)
    general_fragment_progress_with_image_text_title.setText(R.string.home_control_plug_link_title)
    general_fragment_progress_with_image_text_body.setText(R.string.home_control_plug_link_body)
    general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)
  }

  override fun initBehaviour() {
    super.initBehaviour()

    // The view model wraps the progress view's continue and back streams, which are nullable; this
    // is why the subscriptions below use safe calls.
    viewModel = BaseProgressViewModel(general_fragment_progress_with_image_text_progress_view.observeContinueChanges,
                                      general_fragment_progress_with_image_text_progress_view.observeBackChanges)

    viewModel.observeContinueChanges?.subscribe {

      // Example: isResetFlow = true calls performClearAction, while false or null calls
      // performLinkAction; in both cases the flag is passed unchanged to didTapPlugInserted.
      if (isResetFlow == true) {

        // bindToLifecycle ties the request to this fragment's lifecycle, so the subscription is
        // disposed when the fragment's lifecycle ends.
        ValretroApi.instance.performClearAction(plug)
                .bindToLifecycle(this)
                .subscribe({
                             coordinator.didTapPlugInserted(isResetFlow)
                           }, { throwable ->
                             view?.let {
                               // view?.let skips the snackbar when the view is already gone,
                               // because showSnackBar needs an anchor view.
                               showSnackBar(throwable, it, R.string.home_control_plug_reset_error, duration = -1)
                             }
                           })
      } else {
        ValretroApi.instance.performLinkAction(plug)
                .bindToLifecycle(this)
                .subscribe({
                             coordinator.didTapPlugInserted(isResetFlow)
                           }, { throwable ->
                             view?.let {
                               showSnackBar(throwable, it, R.string.error_message_plug_link, duration = -1)
                             }
                           })
      }
    }

    // Back on the progress view acts like the system back button.
    viewModel.observeBackChanges?.subscribe {

      getActivity()?.onBackPressed()
    }
  }

  override fun optionsMenu(): Int {
    // Cancelling happens only after the user confirms with the alert's positive button.
    addOptionsMenu(R.id.menu_cancel) {

      showAlertDialog(R.string.home_control_plug_cancel_message,
                      positiveMethod = {
                        coordinator.onCancel()
                      })
    }
    return R.menu.menu_cancel
  }
}
