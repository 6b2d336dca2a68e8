// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (not served by any registry), as an
// androidx Fragment. The player service is not available, so the fragment shows nothing and, once created, reports
// SERVICE_MISSING to the listener given to initialize.
package com.google.android.youtube.player

import android.os.Bundle
import androidx.fragment.app.Fragment

class YouTubePlayerSupportFragment : Fragment(), YouTubePlayer.Provider {
    private var listener: YouTubePlayer.OnInitializedListener? = null

    fun initialize(developerKey: String?, listener: YouTubePlayer.OnInitializedListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listener?.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING)
        listener = null
    }
}
