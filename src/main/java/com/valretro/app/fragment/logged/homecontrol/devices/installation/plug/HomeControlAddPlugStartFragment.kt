/*
 * Shows the first step of adding a plug: the brand's large image on its background colour, a fixed
 * title and body, and a progress view filled from the given progress model. The plug and progress
 * must be set (by newInstance or restored state) before the view is built, because onCreateView
 * passes both to the coordinator and initViews reads them. initBehaviour links the progress view's
 * continue and back streams to plug naming and to the activity's back handling. There is no back
 * arrow, and cancel needs confirmation.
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
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*

class HomeControlAddPlugStartFragment : BaseValretroFragment() {

    lateinit var progress: GenericProgressModel
    lateinit var plug: PlugModel

    lateinit var coordinator: HomeControlAddPlugStartNavigationCoordinator
    lateinit var viewModel: BaseProgressViewModel

    // Back arrow is hidden, so the progress view's back button and the cancel menu are the only
    // ways out of this screen.
    override var isBackArrowEnabled = false

    override fun optionsMenu(): Int {
        // Cancelling asks for confirmation before leaving the flow
        addOptionsMenu(R.id.menu_cancel){
            showAlertDialog(R.string.home_control_plug_cancel_message, positiveMethod = {
                coordinator.onCancel()
            })
        }
        return R.menu.menu_cancel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the fragment is not attached to a BaseActivity; the coordinator receives the
        // plug and progress chosen for this flow.
        coordinator = HomeControlAddPlugCoordinator((activity as BaseActivity)).apply {
            addPlug = plug
            addPlugProgress = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()
        general_fragment_progress_with_image_text_image.setImageResource(plug.brand.largeImage)
        general_fragment_progress_with_image_text_image.setBackgroundResource(plug.brand.backgroundColor)
        general_fragment_progress_with_image_text_title.setText(R.string.home_control_comfort_plug_start_title)
        general_fragment_progress_with_image_text_body.setText(R.string.home_control_comfort_plug_start_body)
        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(content = progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        viewModel = BaseProgressViewModel(
                observeContinueChanges = general_fragment_progress_with_image_text_progress_view.observeContinueChanges,
                observeBackChanges = general_fragment_progress_with_image_text_progress_view.observeBackChanges)

        // With a null stream no subscription is made, so that button triggers nothing; either
        // subscription calls a coordinator created in onCreateView.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.onGotoPlugName()
        }
        viewModel.observeBackChanges?.subscribe {
            activity?.onBackPressed()
        }
    }

    companion object {
        val TAG = HomeControlAddPlugStartFragment.toString()

        fun newInstance(progress: GenericProgressModel, plug: PlugModel): HomeControlAddPlugStartFragment {
            // Fields are assigned directly rather than through an arguments bundle, so the state
            // saver is what keeps them when the fragment is recreated.
            return HomeControlAddPlugStartFragment().apply {
                this.progress = progress
                this.plug = plug
            }
        }
    }
}
