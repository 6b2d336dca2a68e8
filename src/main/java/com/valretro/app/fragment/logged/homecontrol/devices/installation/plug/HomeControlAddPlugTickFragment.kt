/*
 * Shows a confirmation step during plug installation, with the plug's brand image, a title and the
 * shared progress indicator, plus yes and no buttons. newInstance sets the plug, the progress and
 * the reset flag, and these are saved and restored with the fragment state. onCreateView passes
 * the plug and progress to a new coordinator, and initBehaviour turns button clicks into
 * coordinator calls. A cancel menu item asks for confirmation before it calls onCancel.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.plug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evernote.android.state.State
import com.jakewharton.rxbinding2.view.RxView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddPlugCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import kotlinx.android.synthetic.main.fragment_home_control_plug_tick.*

class HomeControlAddPlugTickFragment : BaseValretroFragment() {

    lateinit var coordinator: HomeControlAddPlugTickNavigationCoordinator
    lateinit var viewModel: BaseProgressViewModel
    @State
    lateinit var plug: PlugModel
    @State
    lateinit var progress: GenericProgressModel
    @State
    var isResetFlow: Boolean? = null

    override var isBackArrowEnabled: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The coordinator is built before the layout is inflated, so plug and progress must
        // already be set by newInstance or by state restore, or the lateinit access throws.
        coordinator = HomeControlAddPlugCoordinator(activity as BaseActivity).apply {
            addPlug = plug
            addPlugProgress = progress
        }

         return inflater.inflate(R.layout.fragment_home_control_plug_tick, container, false)
    }

    override fun initViews() {
        super.initViews()

        fragment_home_control_plug_tick_image.setImageResource(plug.brand.largeImage)
        fragment_home_control_plug_tick_image.setBackgroundResource(plug.brand.backgroundColor)

        fragment_home_control_plug_tick_title.setText(R.string.home_control_plug_tick_title)

        fragment_home_control_plug_tick_progress_view.updateWithGenericProgressViewContent(progress)

        // INVISIBLE keeps the progress view's own button hidden but still holding its layout
        // space, so moving on is left to the yes and no buttons.
        fragment_home_control_plug_tick_progress_view.setButtonVisibility(View.INVISIBLE)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Clicks on yes feed the continue stream and clicks on no feed the back stream.
        viewModel = BaseProgressViewModel(RxView.clicks(fragment_home_control_plug_tick_button_yes), RxView.clicks(fragment_home_control_plug_tick_button_no))

        // The safe calls mean nothing is subscribed when a stream is null, and the reset flag is
        // passed on unchanged, even when it is null.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapYesOnPlugTickFragment(isResetFlow)
        }

        viewModel.observeBackChanges?.subscribe {
            coordinator.didTapNoOnPlugTickFragment()
        }
    }

    override fun optionsMenu(): Int {
        addOptionsMenu(R.id.menu_cancel) {
            showAlertDialog(R.string.home_control_plug_cancel_message, positiveMethod = {
                coordinator.onCancel()
            })
        }

        return R.menu.menu_cancel
    }

    companion object {
        val TAG: String = HomeControlAddPlugTickFragment.toString()

        /**
         * isResetFlow stays null unless a caller passes it.
         */
        fun newInstance(progress: GenericProgressModel, plug: PlugModel, isResetFlow: Boolean? = null): HomeControlAddPlugTickFragment {
            val fragment = HomeControlAddPlugTickFragment()
            fragment.apply {
                this.progress = progress
                this.plug = plug
                this.isResetFlow = isResetFlow
            }

            return fragment
        }
    }
}
