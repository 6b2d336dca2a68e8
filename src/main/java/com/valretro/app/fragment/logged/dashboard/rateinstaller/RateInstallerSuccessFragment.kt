/*
 * Shows a dialog confirming a successful installer rating, with a title, an image and a progress
 * view filled from the stored progress model. newInstance sets the model, and the @State saver
 * keeps it across recreation. onCreateView builds a coordinator from the hosting activity and
 * hands it the same model. It then links the progress view's continue event to dismissing the
 * dialog and reloading the dashboard. progress must be set before onCreateView runs.
 */
package com.valretro.app.fragment.logged.dashboard.rateinstaller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.dashboard.RateInstallerCoordinator
import com.valretro.app.fragment.base.BaseValretroDialogFragment
import com.valretro.app.presentation.components.MediumTitle
import com.valretro.app.presentation.theme.AppTheme
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView

class RateInstallerSuccessFragment : BaseValretroDialogFragment() {

    /**
     * The generated state saver stores and restores this field, so it survives fragment
     * recreation.
     */
    @State
    lateinit var progress: GenericProgressModel
    /**
     * Rebuilt on every onCreateView; only the continue handler uses it.
     */
    lateinit var coordinator: RateInstallerSuccessFragmentNavigationCoordinator

    companion object {
        /**
         * Takes the companion object's own default toString, which holds its class name plus an
         * identity hash.
         */
        val TAG = toString()

        fun newInstance(progress: GenericProgressModel): RateInstallerSuccessFragment = RateInstallerSuccessFragment().also {
            it.progress = progress
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cast requires a BaseActivity host; a detached fragment or another activity type
        // throws here.
        coordinator = RateInstallerCoordinator(activity as BaseActivity).also {
            it.progressModel = progress
        }

        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        MediumTitle(titleResId = R.string.rate_installer_success_title)
                        Image(painter = painterResource(R.drawable.img_valretro_dancing),
                                contentDescription = null,
                                modifier = Modifier
                                        .height(120.dp)
                                        .align(Alignment.CenterHorizontally)
                                        .padding(top = dimensionResource(R.dimen.margin), bottom = dimensionResource(R.dimen.margin)))
                        // The factory runs when the view is first created, so the content is
                        // filled and the continue subscription is made then.
                        AndroidView(factory = {
                            GenericProgressView(it).apply {
                                hideProgressBar()
                                setLeftButtonVisibility(View.INVISIBLE)
                                updateWithGenericProgressViewContent(progress)

                                // Each continue event dismisses this dialog first, then asks the
                                // coordinator to reload the dashboard.
                                observeContinueChanges.subscribe {
                                    coordinator.dismiss(this@RateInstallerSuccessFragment)
                                    coordinator.reloadDashboard()
                                }
                            }
                        })
                    }
                }
            }
        }
    }
}
