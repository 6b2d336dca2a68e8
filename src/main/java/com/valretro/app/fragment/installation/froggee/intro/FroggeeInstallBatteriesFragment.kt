/*
 * Shows the batteries step of the Froggee installation intro. The step has a header image, a
 * title, body text and a progress bar. newInstance stores the service location and progress model.
 * onCreateView then builds a FroggeeInstallIntroCoordinator from them, so those values must be set
 * before the view is created. initViews wires the view model to the progress view's continue and
 * back streams and fills the layout from it. initBehaviour then forwards each continue event to
 * the coordinator. Cancel also goes through the same coordinator.
 */
package com.valretro.app.fragment.installation.froggee.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallIntroCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.toDp
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.froggee.intro.FroggeeInstallBatteriesViewModel

class FroggeeInstallBatteriesFragment :
    BaseFlowFragment<FroggeeInstallBatteriesViewModel>() {


    /**
     * This calls the lateinit coordinator, so a cancel before onCreateView has run would throw
     * UninitializedPropertyAccessException.
     */
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    lateinit var coordinator: FroggeeInstallBatteriesFragmentNavigationCoordinator

    @State
    var serviceLocation: ServiceLocationModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The coordinator is rebuilt each time the view is created, using the current
        // serviceLocation and the activity cast to BaseActivity.
        coordinator = FroggeeInstallIntroCoordinator(activity as BaseActivity, serviceLocation)
            .apply {
                froggeeInstallIntroProgress = progress
            }

        return inflater.inflate(
            R.layout.general_fragment_progress_with_image_text,
            container,
            false
        )
    }

    override fun initViews() {
        super.initViews()

        // The view model receives the progress view's button streams, so its
        // observeContinueChanges are taps from this layout.
        viewModel = FroggeeInstallBatteriesViewModel(
            view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).observeContinueChanges,
            view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).observeBackChanges
        )

        view!!.findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)
            .setImageResource(viewModel.iconResId)

        // With no context, the height and the device-type background color are skipped, and the
        // image keeps its layout defaults.
        context?.let {
            view!!.findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)
                .layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                it.resources.getDimensionPixelSize(R.dimen.flow_header_image_height)
            )
            view!!.findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)
                .setBackgroundColor(ContextCompat.getColor(it, DeviceTypeEnumModel.FROGGEE.getColor()))
        }

        view!!.findViewById<TextView>(R.id.general_fragment_progress_with_image_text_title)
            .setText(viewModel.titleResId)

        view!!.findViewById<TextView>(R.id.general_fragment_progress_with_image_text_body)
            .setText(viewModel.bodyResId)

        view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).updateWithGenericProgressViewContent(
            progress
        )
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Only continue taps are handled here. The safe call means nothing is subscribed when the
        // stream is null.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapNextOnFroggeeInstallBatteries()
        }

    }

    companion object {

        /**
         * Inside the companion object this is the companion's own toString() result.
         */
        val TAG = toString()

        /**
         * Both values are set on the new instance before it is attached, so onCreateView and
         * initViews can read them.
         */
        fun newInstance(
            serviceLocation: ServiceLocationModel?,
            progress: GenericProgressModel
        ): FroggeeInstallBatteriesFragment {
            return FroggeeInstallBatteriesFragment().apply {
                this.progress = progress
                this.serviceLocation = serviceLocation
            }
        }
    }
}
