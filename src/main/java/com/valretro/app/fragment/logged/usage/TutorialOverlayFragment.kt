/*
 * Shows a one-off tutorial overlay on the usage graph or graph detail screen, with two image and
 * text hints taken from its type. The factory sets the type and the screen orientation to request
 * while it is shown. The dismiss button records in preferences that that tutorial was shown,
 * resets orientation and hardware back handling on the host activity, and removes the fragment.
 */
package com.valretro.app.fragment.logged.usage

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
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
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.fragment.logged.usage.TutorialOverlayTypeEnumModel.TYPE_GRAPH
import com.valretro.app.fragment.logged.usage.TutorialOverlayTypeEnumModel.TYPE_GRAPH_DETAIL
import com.valretro.app.isTablet
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.visibility

class TutorialOverlayFragment : BaseValretroFragment() {

    companion object {
        // Tags are derived from the companion instance's string form
        val TAG_GRAPH: String = toString() + "_graph"
        val TAG_GRAPH_DETAIL: String = toString() + "_graph_detail"

        /**
         * The graph tutorial locks portrait, while the detail tutorial lets the sensor choose.
         */
        fun newInstance(type: TutorialOverlayTypeEnumModel): TutorialOverlayFragment {
            val tutorialOverlayFragment = TutorialOverlayFragment()
            tutorialOverlayFragment.type = type
            tutorialOverlayFragment.requestedOrientation = when (type) {
                TYPE_GRAPH -> SCREEN_ORIENTATION_PORTRAIT
                TYPE_GRAPH_DETAIL -> SCREEN_ORIENTATION_FULL_SENSOR
            }
            return tutorialOverlayFragment
        }
    }

    /**
     * Restored by the generated state saver after recreation; it is lateinit, so it must be set
     * through newInstance before initViews reads it.
     */
    @State lateinit var type: TutorialOverlayTypeEnumModel

    /**
     * Hardware back is blocked while the overlay is up, so the button is the only way to dismiss
     * it; the click handler turns it back on for the activity.
     */
    override var shouldAllowHardwareBack: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_tutorial_overlay, container, false)

    override fun initViews() {
        super.initViews()
        // On tablets the first hint of the graph tutorial, which asks the user to rotate the
        // device, is hidden.
        if (type == TYPE_GRAPH && context?.let { isTablet(it) } == true) {
            requireView().findViewById<View>(R.id.fragment_tutorial_overlay_first).visibility(false)
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.fragment_tutorial_overlay_first_image).setImageResource(type.firstImageResId)
            requireView().findViewById<TextView>(R.id.fragment_tutorial_overlay_first_text).setText(type.firstTextResId)
        }
        requireView().findViewById<AppCompatImageView>(R.id.fragment_tutorial_overlay_second_image).setImageResource(type.secondImageResId)
        requireView().findViewById<TextView>(R.id.fragment_tutorial_overlay_second_text).setText(type.secondTextResId)

        // The subscription is never disposed.
        requireView().findViewById<View>(R.id.fragment_tutorial_overlay_button).clicks().subscribe {
            when (type) {
                TYPE_GRAPH -> {
                    ValretroPreferenceModel.alreadyShownUsageTutorial = true
                }
                TYPE_GRAPH_DETAIL -> {
                    ValretroPreferenceModel.alreadyShownGraphDetailsTutorial = true
                }
            }
            // Tablets go back to landscape and phones to free rotation once the tutorial closes.
            activity?.requestedOrientation = if (context != null && isTablet(context!!)) SCREEN_ORIENTATION_LANDSCAPE else SCREEN_ORIENTATION_FULL_SENSOR
            (activity as? BaseActivity)?.shouldAllowHardwareBack = true
            activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
        }
    }
}
