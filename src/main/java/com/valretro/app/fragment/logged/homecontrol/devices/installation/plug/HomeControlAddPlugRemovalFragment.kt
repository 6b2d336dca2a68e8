/*
 * Shows one step of plug installation: the plug brand's image and colour, a fixed title and body,
 * and a progress view. The plug, progress and reset flag are set by newInstance, or restored by
 * the state saver, and onCreateView passes plug and progress to a new coordinator. A continue tap
 * on the progress view sends the reset flag to didTapPlugRemoved, a back tap runs the activity's
 * back press, and the cancel menu asks for confirmation before it calls onCancel.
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

class HomeControlAddPlugRemovalFragment : BaseValretroFragment() {

    // Created only in onCreateView, so the continue and cancel handlers work only after the view
    // has been created.
    lateinit var coordinator: HomeControlAddPlugRemovalNavigationCoordinator
    lateinit var progress: GenericProgressModel
    lateinit var viewModel: BaseProgressViewModel
    lateinit var plug: PlugModel
    // Null is kept and passed as it is to didTapPlugRemoved.
    var isResetFlow: Boolean? = null

    override var isBackArrowEnabled: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // Reads plug and progress, so both must be set before this point, or the lateinit access
        // throws UninitializedPropertyAccessException.
        coordinator = HomeControlAddPlugCoordinator(activity as BaseActivity).apply {
            addPlug = plug
            addPlugProgress = progress
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Reads the synthetic views, so it needs the layout inflated in onCreateView.
        general_fragment_progress_with_image_text_image.apply {
            setImageResource(plug.brand.largeImage)
            setBackgroundResource(plug.brand.backgroundColor)
        }

        general_fragment_progress_with_image_text_title.setText(R.string
            .home_control_plug_removal_title)
        general_fragment_progress_with_image_text_body.setText(R.string
            .home_control_plug_removal_body)
        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Both streams come from the progress view, and the safe calls below skip a subscription
        // when either stream is null.
        viewModel = BaseProgressViewModel(observeContinueChanges = general_fragment_progress_with_image_text_progress_view.observeContinueChanges,
            observeBackChanges = general_fragment_progress_with_image_text_progress_view.observeBackChanges)

        viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapPlugRemoved(isResetFlow)
        }

        viewModel.observeBackChanges?.subscribe {
            // When the fragment is detached, activity is null and the tap does nothing.
            activity?.onBackPressed()
        }
    }

    override fun optionsMenu(): Int {
        // Asks for confirmation before cancelling the installation flow
        addOptionsMenu(R.id.menu_cancel) {
            showAlertDialog(R.string.home_control_plug_cancel_message,
                positiveMethod = { coordinator.onCancel() })
        }

        return R.menu.menu_cancel
    }

    companion object {
        val TAG = HomeControlAddPlugRemovalFragment.toString()

        fun newInstance(progress: GenericProgressModel, plug: PlugModel, isResetFlow: Boolean?): HomeControlAddPlugRemovalFragment {
            // The fields are set directly, with no arguments bundle, so they survive recreation
            // only through the state saver.
            return HomeControlAddPlugRemovalFragment().apply {
                this.progress = progress
                this.plug = plug
                this.isResetFlow = isResetFlow
            }
        }
    }
}
