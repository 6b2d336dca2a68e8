/*
 * Embeds a YouTube player as a child fragment and, once the player reports it is ready, cues one
 * demo video without starting playback. The view is inflated, the player fragment is placed into
 * its container and initialization is requested; the result comes back later through the listener
 * methods below.
 */
package com.valretro.app.fragment.nonlogged

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.valretro.app.R
import com.valretro.app.fragment.base.BaseValretroFragment

class LearnMoreDemoVideoFragment : BaseValretroFragment(), YouTubePlayer.OnInitializedListener{

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_learn_more_demo_video, container, false)
        val transaction = childFragmentManager.beginTransaction()
        val fragment = YouTubePlayerSupportFragment()
        fragment.initialize(context?.getString(R.string.google_api), this)
        transaction.replace(R.id.fragment_learn_more_video, fragment)
        transaction.commit()
        return view
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, youTubePlayer: YouTubePlayer?, wasRestored: Boolean) {
        // The callback arrives asynchronously and may fire after the fragment was detached, when
        // getString would throw, hence this guard.
        if (activity != null && isAdded) {
            youTubePlayer?.setShowFullscreenButton(false)
            youTubePlayer?.cueVideo(getString(R.string.learn_more_demo_video_id))
        }
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider?, result: YouTubeInitializationResult?) {

    }

    companion object {
        fun newInstance() = LearnMoreDemoVideoFragment()

        val TAG: String
            get() = LearnMoreDemoVideoFragment.toString()
    }

}
