/*
 * Shows the opening screen of the QR-sticker linking flow for one charging station: a progress
 * view, an image, and a title and body built from the station's short model name. onCreateView
 * creates the coordinator. initViews builds the view model and fills the texts. initBehaviour
 * connects the progress view's continue stream to the coordinator's next step.
 */
package com.valretro.app.fragment.logged.evline.linkqrsticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.profileoptions.LinkQRStickerCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.safeLet
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.evline.linkqrsticker.LinkQRStickerStartViewModel

class LinkQRStickerStartFragment : BaseFlowFragment<LinkQRStickerStartViewModel>() {

    companion object {
        val TAG = toString()

        /**
         * Sets progress and chargingStation before the fragment is attached; onCreateView and
         * initViews read the lateinit chargingStation, so a fragment created without this factory
         * throws on first access.
         */
        fun newInstance(
            progress: GenericProgressModel,
            chargingStation: EVChargingStationModel
        ) = LinkQRStickerStartFragment().apply {
            this.progress = progress
            this.chargingStation = chargingStation
        }
    }

    lateinit var coordinator: LinkQRStickerStartFragmentNavigationCoordinator

    /**
     * Saved and restored through the Android-State library, so the station survives fragment
     * recreation.
     */
    @State
    lateinit var chargingStation: EVChargingStationModel

    /**
     * The lambda reads coordinator only when cancel is invoked, so it relies on onCreateView
     * having assigned it first.
     */
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    override val cancelTextResId: Int = R.string.ev_line_link_qr_sticker_cancel_message

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A new coordinator is built on each view creation; the hosting activity must be a
        // BaseActivity or the cast throws.
        coordinator =
            LinkQRStickerCoordinator(activity as BaseActivity, chargingStation).apply {
                progressModel = progress
            }

        return inflater.inflate(
            R.layout.general_fragment_progress_with_image_text,
            container,
            false
        )
    }

    override fun initViews() {
        super.initViews()
        // Reads view!!, so this must run after onCreateView. The view model keeps the progress
        // view's continue stream, which initBehaviour later subscribes to through viewModel, so
        // initViews must run before initBehaviour.
        viewModel =
            LinkQRStickerStartViewModel(
                chargingStation,
                view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).observeContinueChanges
            )
        // Title and body both embed the charging station's short model name
        safeLet(context, chargingStation.model?.getShortNameResId()) { context, shortNameResId ->
            val title = String.format(
                context.getString(viewModel.titleResId),
                context.getString(shortNameResId)
            )
            // Each resource is a format string whose placeholder receives the short name.
            val body = String.format(
                context.getString(viewModel.bodyResId),
                context.getString(shortNameResId)
            )
            // The block runs only when context and the short-name resource id are both non-null;
            // otherwise title and body keep whatever text the layout defines.
            view!!.findViewById<TextView>(R.id.general_fragment_progress_with_image_text_title).text =
                title
            view!!.findViewById<TextView>(R.id.general_fragment_progress_with_image_text_body).text =
                body
        }
        // Set outside the safeLet block, so the image still appears when no short name is
        // available.
        view!!.findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)
            .setImageResource(viewModel.imageResId)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // INVISIBLE hides the back button but keeps its space, so the progress view's layout does
        // not shift.
        view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).setLeftButtonVisibility(
            View.INVISIBLE)
        view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).updateWithGenericProgressViewContent(
            progress
        )
        // Each emission of the continue stream advances the flow; if the stream is null, nothing
        // subscribes and continue has no effect here.
        viewModel.observeContinueChanges
            ?.subscribe {
                coordinator.didTapNextOnLinkQRStickerStart()
            }
    }
}
