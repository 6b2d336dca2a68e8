/*
 * Shows a Compose error screen for a cloud outage with a title, a message and two actions: one
 * opens an external status web page in whatever app handles the view intent, the other restarts
 * the non-logged flow. The whole screen is built in code inside a ComposeView, so no layout
 * resource is inflated. Both actions go through the host activity and do nothing if the fragment
 * is no longer attached.
 */
package com.valretro.app.fragment.nonlogged

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.platform.ComposeView

import com.valretro.app.R
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.presentation.components.BigTitle
import com.valretro.app.presentation.components.Paragraph
import com.valretro.app.presentation.components.PrimaryButton
import com.valretro.app.presentation.components.SecondaryButton
import com.valretro.app.presentation.theme.AppTheme

class CloudDownFragment : BaseValretroFragment() {
    companion object {
        /**
         * Holds the companion object's own toString() result.
         */
        val TAG: String = toString()

        fun newInstance(): CloudDownFragment {
            return CloudDownFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val composeView = ComposeView(requireContext())
        composeView.setContent {
            AppTheme {
                // Children stack vertically in the order declared: title, message, primary button,
                // then secondary button.
                Column {
                    BigTitle(
                        titleResId = R.string.general_cloud_down_error_title
                    )
                    Paragraph(
                        messageResId = R.string.general_cloud_down_error_page_message
                    )
                    PrimaryButton(
                        titleResId = R.string.general_cloud_down_error_status_page_button
                    ) {
                        openWebStatusPage()
                    }
                    SecondaryButton(
                        titleResId = R.string.general_cloud_down_error_retry_button
                    ) {
                        retry()
                    }
                }
            }
        }
        return composeView
    }

    private fun openWebStatusPage() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://status.example"))
        // If no installed app can handle ACTION_VIEW for this address, startActivity throws
        // ActivityNotFoundException.
        activity?.startActivity(intent)
    }

    private fun retry() {
        val intent = Intent(activity, NonLoggedActivity::class.java)
        // CLEAR_TASK together with NEW_TASK finishes every activity in the current task and starts
        // NonLoggedActivity as the root of a new one, so Back cannot return to this screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        activity?.startActivity(intent)
    }
}
