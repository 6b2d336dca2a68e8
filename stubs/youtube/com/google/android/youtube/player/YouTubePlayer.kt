// Stand-in for the YouTube Android Player API's YouTubePlayer (not served by any registry). The player is a remote
// service that is not available here, so no instance of it is ever handed out.
package com.google.android.youtube.player

interface YouTubePlayer {
    fun cueVideo(videoId: String)

    fun setShowFullscreenButton(show: Boolean)

    interface Provider

    interface OnInitializedListener {
        fun onInitializationSuccess(provider: Provider?, player: YouTubePlayer?, wasRestored: Boolean)

        fun onInitializationFailure(provider: Provider?, result: YouTubeInitializationResult?)
    }
}
