// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not served by any registry).
package com.google.android.youtube.player

enum class YouTubeInitializationResult {
    SERVICE_MISSING
}
