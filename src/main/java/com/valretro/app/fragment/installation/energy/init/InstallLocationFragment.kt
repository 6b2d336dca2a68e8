/*
 * Lets the user name a device's location during monitor installation. The screen shows the
 * device's wide image and an editable name, and the progress view's right button is enabled only
 * while the view model reports a valid name. initViews builds the InstallLocationViewModel from
 * the text field's change stream and the progress view's continue and back streams. initBehaviour
 * subscribes to the view model's results, so initViews must run first. On continue, the typed name
 * is copied into deviceModel and the device goes to the coordinator. deviceModel and
 * serviceLocation survive recreation through @State.
 */
package com.valretro.app.fragment.installation.energy.init

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.evernote.android.state.State
import com.jakewharton.rxbinding2.widget.RxTextView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.init.InstallLocationViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_image_input.view.*

class InstallLocationFragment : BaseFlowFragment<InstallLocationViewModel>() {

    // Its name is overwritten with the typed text just before it is handed to didEnterNameForLocation.
    @State lateinit var deviceModel: DeviceModel
    @State var serviceLocation: ServiceLocationModel? = null

    // The lambda reads coordinator when it runs, not when it is created, so it uses the
    // coordinator that onCreateView built.
    override val cancelMethod: (() -> Unit)? = {
        coordinator.onCancel()
    }

    lateinit var coordinator: InstallLocationNameFragmentNavigationCoordinator

    companion object {
        val TAG: String
            get() = InstallLocationFragment.toString()

        /**
         * progressViewModel goes into the inherited progress field. onCreateView later hands that
         * field to the coordinator, and initBehaviour draws it in the progress view.
         */
        fun newInstance(deviceModel: DeviceModel, progressViewModel: GenericProgressModel, coordinator: InstallLocationNameFragmentNavigationCoordinator, serviceLocation: ServiceLocationModel?): InstallLocationFragment {
            val f = InstallLocationFragment()
            f.coordinator = coordinator
            f.deviceModel = deviceModel
            f.progress = progressViewModel
            f.serviceLocation = serviceLocation
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Built fresh on each view creation from the current serviceLocation, replacing the
        // coordinator given to newInstance. It also receives the fragment's progress model.
        val coordinator = InstallCoordinator(activity as BaseActivity, serviceLocation = serviceLocation)
        coordinator.progressModel = progress
        this.coordinator = coordinator
        return inflater.inflate(R.layout.general_fragment_progress_with_image_input, container, false)
    }

    // Disables the right button before any validity result arrives. It then builds the view model
    // from the live text and button streams and fills the image, text, title, body and hint from
    // it.
    override fun initViews() {
        super.initViews()
        (view!!.findViewById(R.id.generic_progress_view_button_right) as Button).isEnabled = false

        viewModel = InstallLocationViewModel(
            mode = InstallLocationNameFragmentModeEnumModel.INSTALL_MONITOR,
            device = deviceModel,
            observeNameChanges = RxTextView.textChanges(view!!.general_fragment_progress_with_image_input_edit_text),
            observeContinueChanges = view!!.general_fragment_progress_with_image_input_progress_view.observeContinueChanges,
            observeBackChanges = view!!.general_fragment_progress_with_image_input_progress_view.observeBackChanges)

        view!!.general_fragment_progress_with_image_input_image.setImageResource(deviceModel.type.imageWideResId)
        view!!.general_fragment_progress_with_image_input_edit_text.setText(viewModel.name)
        // The !! requires the view model to supply both a title id and a body id for this mode.
        view!!.general_fragment_progress_with_image_input_title.setText(viewModel.titleResId!!)
        view!!.general_fragment_progress_with_image_input_body.setText(viewModel.bodyResId!!)
        view!!.general_fragment_progress_with_image_input_layout.hint = getString(viewModel.hintResId)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        view!!.general_fragment_progress_with_image_input_progress_view.updateWithGenericProgressViewContent(progress)

        // Each validity result sets the error and the right button together. For example, false
        // shows the location error and disables the button, while true hides the error and enables
        // the button.
        viewModel.observeIsValidLocationName
            .subscribe({
            view!!.general_fragment_progress_with_image_input_layout.error = getString(R.string.install_location_error)
            view!!.general_fragment_progress_with_image_input_layout.isErrorEnabled = !it
            view!!.general_fragment_progress_with_image_input_progress_view.enableRightButton(it)
        })

        // If observeContinueChanges is null, nothing is subscribed and continue never reaches the
        // coordinator.
        viewModel.observeContinueChanges?.subscribe({
            deviceModel.name = viewModel.name

            coordinator.didEnterNameForLocation(deviceModel)
        })
    }
}
