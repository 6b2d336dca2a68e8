/*
 * Shows the plug-reset step of adding a plug: the brand's image, fixed title and body text, and
 * the current progress. The plug and progress come from newInstance, are kept as saved state, and
 * are handed in onCreateView to a HomeControlAddPlugCoordinator, which also acts as this screen's
 * navigation target. Yes and no taps pass through a BaseProgressViewModel to didTapYesOnPlugReset
 * and didTapNoOnPlugReset on that coordinator.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.plug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.evernote.android.state.State
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddPlugCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class HomeControlAddPlugResetFragment : BaseValretroFragment() {

    /**
     * Restored through the State annotation; this and plug must be set, as newInstance does,
     * before onCreateView reads them, or lateinit access throws.
     */
    @State
    lateinit var progress: GenericProgressModel

    @State
    lateinit var plug: PlugModel

    lateinit var viewModel: BaseProgressViewModel
    lateinit var coordinator: HomeControlAddPlugResetNavigationCoordinator

    /**
     * With no back arrow, the screen is left through yes, no or cancel.
     */
    override var isBackArrowEnabled = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast fails if the host is not a BaseActivity; the coordinator receives the same plug
        // and progress objects held here.
        coordinator = HomeControlAddPlugCoordinator(activity as BaseActivity).apply {
            addPlug = plug
            addPlugProgress = progress
        }

        return inflater.inflate(R.layout.fragment_home_control_plug_reset, container, false)
    }

    override fun initViews() {
        super.initViews()

        view!!.findViewById<AppCompatImageView>(R.id.fragment_home_control_plug_reset_image).apply {
            setImageResource(plug.brand.largeImage)
            setBackgroundResource(plug.brand.backgroundColor)
        }

        view!!.findViewById<TextView>(R.id.fragment_home_control_plug_reset_title).setText(R.string.home_control_plug_reset_title)
        view!!.findViewById<TextView>(R.id.fragment_home_control_plug_reset_body).setText(R.string.home_control_plug_reset_body)
        view!!.findViewById<GenericProgressView>(R.id.fragment_home_control_plug_reset_progress_view).updateWithGenericProgressViewContent(progress)
        // The progress view's own button is hidden, leaving the yes and no buttons as the way
        // forward.
        view!!.findViewById<GenericProgressView>(R.id.fragment_home_control_plug_reset_progress_view).setButtonVisibility(View.INVISIBLE)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        val yesCTA: Observable<Unit> = view!!.findViewById<View>(R.id.fragment_home_control_plug_reset_button_yes).clicks()
        val noCTA: Observable<Unit> = view!!.findViewById<View>(R.id.fragment_home_control_plug_reset_button_no).clicks()
        // Both click streams are cast to Any before going into the view model, whose continue and
        // back outputs are subscribed below.
        viewModel = BaseProgressViewModel(yesCTA.cast(Any::class.java), noCTA.cast(Any::class.java))

        // These outputs are nullable; when one is null, no handler is attached for that button.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapYesOnPlugReset()
        }

        viewModel.observeBackChanges?.subscribe {
            coordinator.didTapNoOnPlugReset()
        }
    }

    override fun optionsMenu(): Int {
        addOptionsMenu(R.id.menu_cancel, {
            // Cancelling only happens on the dialog's positive action.
            showAlertDialog(R.string.home_control_plug_cancel_message, positiveMethod = {
                coordinator.onCancel()
            })
        })

        return R.menu.menu_cancel
    }

    companion object {

        private val TAG = this.toString()

        fun getTAG(): String {
            return TAG
        }

        fun newInstance(progress: GenericProgressModel, plug: PlugModel): HomeControlAddPlugResetFragment {
            return HomeControlAddPlugResetFragment().apply {
                this.progress = progress
                this.plug = plug
            }
        }
    }
}
