/*
 * Runs the photo and success screens of a physical install. `start` creates a two-step progress
 * model and pushes the photo-upload screen. The photo callbacks push either a single-photo detail
 * screen or the success screen. Leaving the flow goes one of two ways: with no service location
 * the task is replaced by `NonLoggedActivity`; with a location, navigation returns to the serial
 * input screen. `start` must run before anything reads `progressViewModel`, because that property
 * is `lateinit`.
 */
package com.valretro.app.coordinator.installation

import android.content.Intent

import com.valretro.app.activity.BaseActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallSerialInputFragment
import com.valretro.app.fragment.installation.energy.photo.InstallPhotoCoordinator
import com.valretro.app.fragment.installation.energy.photo.InstallPhotoDetailFragment
import com.valretro.app.fragment.installation.energy.photo.InstallPhotoFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.model.picture.ImageModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallPhysicalSuccessViewModel

class InstallPhysicalCoordinator(
    val configuration: InstallConfigurationModel,
    val serviceLocation: ServiceLocationModel?,
    val deviceType: DeviceTypeEnumModel,
    activity: BaseActivity
) : BaseCoordinator(activity),
    InstallSuccessFragmentListener,
    InstallPhotoCoordinator {

    /**
     * Assigned in `start` with current step 0 of 2 and handed to the photo screen; reading it
     * before `start` throws `UninitializedPropertyAccessException`.
     */
    lateinit var progressViewModel: GenericProgressModel

    override fun start() {
        super.start()

        progressViewModel = GenericProgressModel(0, 2)

        // The stored active location is used as a fallback only for the photo screen. The field
        // itself stays as passed in, so the success callbacks below still see null when none was
        // given.
        val scopedServiceLocation = serviceLocation ?: ValretroPreferenceModel.getActiveServiceLocation()

        start(
            InstallPhotoFragment.newInstance(progressViewModel, this, scopedServiceLocation, false, deviceType),
            InstallPhotoFragment.TAG,
            true
        )
    }

    override fun onCancel() {
        // Cancel returns to the serial input screen's tag, however many screens of this flow are
        // on the stack.
        back(InstallSerialInputFragment.TAG)
    }

    override fun didTapSuccessSecondaryButton() { }

    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        // The branch is chosen by the constructor argument, not by the fallback location that
        // `start` uses.
        if (serviceLocation == null) {
            val intent = Intent(activity, NonLoggedActivity::class.java)
            // `CLEAR_TASK` combined with `NEW_TASK` empties the current task, so
            // `NonLoggedActivity` becomes its root and Back cannot return into this flow.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        } else {
            back(InstallSerialInputFragment.TAG)
        }
    }

    override fun didTapNextOnUploadPhotos() {
        // The raw `serviceLocation`, which may be null, goes to the success screen, not the
        // fallback used for the photo screen.
        start(
            InstallSuccessFragment.newInstance(InstallPhysicalSuccessViewModel(deviceType), serviceLocation, this),
            InstallSuccessFragment.TAG,
            true
        )
    }

    override fun didTapViewPhoto(image: ImageModel) {
        start(
            InstallPhotoDetailFragment.newInstance(image),
            InstallPhotoDetailFragment.TAG,
            true
        )
    }
}
