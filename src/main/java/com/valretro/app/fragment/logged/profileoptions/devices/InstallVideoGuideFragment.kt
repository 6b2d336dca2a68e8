/*
 * Shows an installation video guide inside a screen that embeds a YouTube player. newInstance sets
 * the device type, configuration and listener. onCreateView inflates the layout and adds a
 * YouTubePlayerSupportFragment as a child, initialized with the API key. initViews picks the video
 * id for the device type and fills four text views from a view model. When the player reports
 * success, the video is cued. The two @State fields are persisted by the generated saver, so they
 * survive fragment recreation.
 */
package com.valretro.app.fragment.logged.profileoptions.devices

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evernote.android.state.State
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.devices.MyValretroDevicesCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.safeLet
import com.valretro.app.viewmodel.profileoptions.mydevices.InstallVideoGuideViewModel

class InstallVideoGuideFragment : BaseValretroFragment(), YouTubePlayer.OnInitializedListener {

    companion object {
        fun newInstance(
            deviceType: DeviceTypeEnumModel,
            configuration: InstallConfigurationModel,
            listener: InstallVideoGuideFragmentListener
        ): InstallVideoGuideFragment {
            val fragment = InstallVideoGuideFragment()
            fragment.deviceType = deviceType
            fragment.configuration = configuration
            fragment.coordinator = listener
            return fragment
        }

        /**
         * Computed on each access from the companion object's toString(), not from the fragment's
         * class name.
         */
        val TAG: String
            get() = toString()
    }

    lateinit var viewModel: InstallVideoGuideViewModel
    lateinit var coordinator: InstallVideoGuideFragmentListener
    @State lateinit var configuration: InstallConfigurationModel
    @State lateinit var deviceType: DeviceTypeEnumModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This runs after newInstance, so the listener passed there is replaced by a coordinator
        // built from the hosting activity, which must be a BaseActivity.
        coordinator = MyValretroDevicesCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_install_video_guide, container, false)

        childFragmentManager.beginTransaction().let {
            val fragment = YouTubePlayerSupportFragment()
            // Initialization is asynchronous. The result comes back to this fragment through
            // onInitializationSuccess or onInitializationFailure.
            fragment.initialize(context?.getString(R.string.google_api_key),this)
            it.replace(R.id.fragment_install_physical_video, fragment)
            it.commit()
        }

        return view
    }

    override fun initViews() {
        super.initViews()
        // The video id depends on the device type, so the same configuration can show different
        // videos. viewModel is created here and read again by onInitializationSuccess.
        val videoId = configuration.videoId(deviceType)
        viewModel = InstallVideoGuideViewModel(videoId)

        requireView().findViewById<TextView>(R.id.fragment_install_physical_title).setText(viewModel.titleResId)
        requireView().findViewById<TextView>(R.id.fragment_install_physical_body).setText(viewModel.bodyResId)
        requireView().findViewById<TextView>(R.id.fragment_install_physical_warning_title).setText(viewModel.warningTitleResId)
        requireView().findViewById<TextView>(R.id.fragment_install_physical_warning_body).setText(viewModel.warningBodyResId)
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, player: YouTubePlayer?, wasRestored: Boolean) {
        // cueVideo loads the video's thumbnail without starting playback, and the fullscreen
        // button is hidden, so the video plays inline.
        safeLet(viewModel.videoId, player) { videoId, player ->
            player.setShowFullscreenButton(false)
            player.cueVideo(videoId)
        }
    }
    
    /**
     * A failed player initialization is ignored: no message is shown and the player area stays
     * empty.
     */
    override fun onInitializationFailure(provider: YouTubePlayer.Provider?, result: YouTubeInitializationResult?) {
    }
}
