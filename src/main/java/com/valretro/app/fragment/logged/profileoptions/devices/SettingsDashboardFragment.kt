/*
 * Shows a settings dashboard screen and lets the user share a link from it. The layout is inflated
 * in onCreateView, then initViews fills the toolbar title, image, two body texts and button label
 * from resource ids held by a SettingsDashboardViewModel. Tapping the button sends a plain-text
 * ACTION_SEND intent carrying a URL string resource through the system chooser. initViews calls
 * requireView, so it can only work while the fragment's view exists.
 */
package com.valretro.app.fragment.logged.profileoptions.devices

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.viewmodel.profileoptions.mydevices.SettingsDashboardViewModel

class SettingsDashboardFragment : BaseValretroFragment() {

    companion object {
        val TAG = SettingsDashboardFragment.toString()
        fun newInstance(): SettingsDashboardFragment = SettingsDashboardFragment()
    }

    lateinit var viewModel: SettingsDashboardViewModel

    /**
     * Passes attachToRoot as false because the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings_dashboard, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Every resource id used below comes from this instance, so the screen's content is
        // decided by the view model alone.
        val viewModel = SettingsDashboardViewModel()

        updateToolbarTitle(viewModel.titleResId)

        // requireView throws IllegalStateException if there is no view yet or it has been
        // destroyed, so each lookup depends on initViews running after onCreateView.
        requireView().findViewById<AppCompatImageView>(R.id.fragment_settings_dashboard_image)
            .setImageResource(viewModel.imageResId)
        requireView().findViewById<TextView>(R.id.fragment_settings_dashboard_body_1)
            .setText(viewModel.body1ResId)
        requireView().findViewById<TextView>(R.id.fragment_settings_dashboard_body_2)
            .setText(viewModel.body2ResId)
        requireView().findViewById<Button>(R.id.fragment_settings_dashboard_button)
            .setText(viewModel.buttonResId)

        // The same button is looked up again as a plain View, because clicks only needs a View
        // while setText above needs the Button type.
        requireView().findViewById<View>(R.id.fragment_settings_dashboard_button).let {
            // clicks emits once per tap, so every tap builds a fresh intent and opens a new
            // chooser.
            it.clicks().subscribe {
                // Share the URL as plain text through the system chooser
                val shareIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    // context is null when the fragment is detached, and in that case the text
                    // extra is null.
                    putExtra(Intent.EXTRA_TEXT, context?.getString(viewModel.urlResId))
                    type = "text/plain"
                }
                // A null chooser title lets the system show its default heading.
                startActivity(Intent.createChooser(shareIntent, null))
            }
        }
    }
}
