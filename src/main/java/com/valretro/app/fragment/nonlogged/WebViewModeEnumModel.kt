/*
 * FLOW shows progress and cancel; DEFAULT hides progress, enables back arrow.
 */
package com.valretro.app.fragment.nonlogged

import java.io.Serializable

enum class WebViewModeEnumModel : Serializable {
    DEFAULT, FLOW
}
