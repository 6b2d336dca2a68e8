/*
 * Shows one physical-installation step: an embedded YouTube video plus title, body and warning
 * texts, with a progress bar that drives navigation. newInstance sets deviceType, configuration,
 * progress and listener, and these must be in place before the views are built. initViews then
 * picks the video id from configuration for deviceType and builds the view model from the progress
 * view's continue and back streams. initBehaviour forwards continue events to the listener. The
 * player callback cues the view model's video once the embedded player is ready.
 */
package com.valretro.app.fragment.installation.energy.physical

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.valretro.app.R
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.safeLet
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.physical.InstallPhysicalViewModel

import kotlinx.android.synthetic.main.fragment_install_physical.view.*

class InstallPhysicalFragment : BaseFlowFragment<InstallPhysicalViewModel>(), YouTubePlayer.OnInitializedListener {
    lateinit var deviceType: DeviceTypeEnumModel

    lateinit var configuration: InstallConfigurationModel

    // Receives the continue event from the progress view; set through newInstance.
    lateinit var listener: InstallPhysicalFragmentListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_install_physical, container, false)
        // The player is added as a child fragment into the video container, with this fragment
        // registered as its initialization listener.
        val fragmentTransaction = childFragmentManager.beginTransaction()
        val fragment = YouTubePlayerSupportFragment()
        fragment.initialize(context?.getString(R.string.google_api_key), this)
        fragmentTransaction.replace(R.id.fragment_install_physical_video, fragment)
        fragmentTransaction.commit()
        return v
    }

    override fun initViews() {
        super.initViews()

        // Init viewModel
        val videoId: String = configuration.videoId(deviceType)
        viewModel = InstallPhysicalViewModel(
            videoId,
            view!!.fragment_install_physical_progress.observeContinueChanges,
            view!!.fragment_install_physical_progress.observeBackChanges
        )
        view!!.fragment_install_physical_title.setText(viewModel!!.titleResId)
        view!!.fragment_install_physical_body.setText(viewModel!!.bodyResId)
        view!!.fragment_install_physical_warning_title.setText(viewModel!!.warningTitleResId)
        view!!.fragment_install_physical_warning_body.setText(viewModel!!.warningBodyResId)
        // progress must already be assigned, normally by newInstance, or the non-null assertion
        // throws.
        view!!.fragment_install_physical_progress.updateWithGenericProgressViewContent(progress!!)
    }

    // Each continue event from the progress view moves the flow to the upload step through the
    // listener.
    override fun initBehaviour() {
        super.initBehaviour()

        // Observables
       viewModel!!.observeContinueChanges
            ?.subscribe { listener.onGotoUpload() }
    }

    // region YouTubePlayer.OnInitializedListener

    override fun onInitializationFailure(
        provider: YouTubePlayer.Provider?,
        result: YouTubeInitializationResult?
    ) {
    }

    override fun onInitializationSuccess(
        provider: YouTubePlayer.Provider?,
        youtubePlayer: YouTubePlayer?,
        success: Boolean
    ) {
        // Relies on initViews having already assigned viewModel; the block gets non-null videoId
        // and player, hides the fullscreen button and cues the video so it loads without starting
        // playback.
        safeLet(viewModel!!.videoId, youtubePlayer) { videoId, youtubePlayer ->
            youtubePlayer.setShowFullscreenButton(false)
            youtubePlayer.cueVideo(videoId)
        }
    }

    // endregion

    override val showCancelButton: Boolean get() {
        // This step hides the base flow's cancel button.
        return false
    }

    companion object {
        val TAG: String
            get() = InstallPhysicalFragment.toString()

        fun newInstance(
            deviceType: DeviceTypeEnumModel,
            configuration: InstallConfigurationModel,
            progressViewModel: GenericProgressModel,
            listener: InstallPhysicalFragmentListener
        ): InstallPhysicalFragment {
            // apply sets the lateinit fields on the new instance, so they are ready when initViews
            // and the state saver read them.
            return InstallPhysicalFragment().apply {
                this.deviceType = deviceType
                this.listener = listener
                this.configuration = configuration
                this.progress = progressViewModel
            }
        }
    }
}
