/*
 * Shows a grid of installation photos for one service location and lets the user take, pick,
 * replace, view or delete them. initBehaviour builds a fresh view model wired to the progress
 * view's continue and back streams. It then fetches images: infinity images plus an active CT hub
 * count for VALRETRO2 and connect-monitor devices, plain images otherwise. It copies the view
 * model's items into the adapter. The view model is handed onGotoBottomSheet, whose sheet choice
 * routes to onTakePicture, onLoadFile, onDelete or onOpenPicture, and a captured or picked file
 * goes through load, which uploads it and reloads the list.
 */
package com.valretro.app.fragment.installation.energy.photo

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.valretro.app.R
import com.valretro.app.isTablet
import com.valretro.app.visibility
import com.valretro.app.adapter.installation.InstallPhotoAdapter
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.picture.ImageModel
import com.valretro.app.model.picture.ImageTypeEnumModel
import com.valretro.app.model.picture.RawImageModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.deleteImage
import com.valretro.app.service.api.method.deleteInfinityImage
import com.valretro.app.service.api.method.getImages
import com.valretro.app.service.api.method.getInfinityImages
import com.valretro.app.service.api.method.getInstalledDevices
import com.valretro.app.service.api.method.uploadImages
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.InstallPhotoDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.installation.photo.InstallPhotoOptionsEnumViewModel
import com.valretro.app.viewmodel.installation.photo.InstallPhotoViewModel
import com.valretro.app.viewmodel.installation.photo.itemview.InstallPhotoItemViewModel
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class InstallPhotoFragment : BaseValretroFragment() {

    companion object {
        /**
         * Used by the bottom sheet to find this fragment again, so the fragment must be added to
         * the activity's fragment manager under this same tag for sheet choices to take effect.
         */
        val TAG: String
            get() = InstallPhotoFragment.toString()

        /**
         * Sets the fields directly instead of through arguments; the state saver in this package
         * brings back only deviceType and serviceLocation after recreation.
         */
        fun newInstance(
            progressViewModel: GenericProgressModel? = null,
            coordinator: InstallPhotoCoordinator,
            serviceLocation: ServiceLocationModel,
            isBackArrowEnabled: Boolean = true,
            deviceType: DeviceTypeEnumModel
        ): InstallPhotoFragment {
            return InstallPhotoFragment().apply {
                this.coordinator = coordinator
                this.serviceLocation = serviceLocation
                this.progressViewModel = progressViewModel
                this.isBackArrowEnabled = isBackArrowEnabled
                this.deviceType = deviceType
            }
        }
    }

    /**
     * Receives the "next" navigation after upload and the request to view a single photo.
     */
    lateinit var coordinator: InstallPhotoCoordinator

    lateinit var serviceLocation: ServiceLocationModel

    lateinit var deviceType: DeviceTypeEnumModel

    /**
     * Replaced with a new instance on every initBehaviour call, including each reload after an
     * upload or delete.
     */
    lateinit var viewModel: InstallPhotoViewModel

    lateinit var layoutManager: GridLayoutManager

    /**
     * Lives as long as the fragment rather than its view, so initViews can tell from its items
     * whether an earlier load already filled it.
     */
    private val adapter = InstallPhotoAdapter()

    /**
     * Read by the span lookup below, so it must be set before the layout manager lays out any row.
     */
    private var spanCount = 2

    /**
     * When null the progress header is hidden; otherwise its content is filled from this model.
     */
    private var progressViewModel: GenericProgressModel? = null

    /**
     * Kept so each initBehaviourProgress can dispose the previous subscription before subscribing
     * again, and a reload does not leave an earlier subscriber that would call the coordinator or
     * press back a second time.
     */
    private var continueChangesDisposable: Disposable? = null
    private var backChangesDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_install_photo, container, false)
    }

    override fun initViews() {
        super.initViews()
        with(requireView().findViewById<GenericRecyclerView>(R.id.fragment_install_photo_list)) {
            // Starts the list in its content state when the adapter already holds items from a
            // previous load.
            this.initViewState(this@InstallPhotoFragment.adapter.items.size > 0)
            this.setAdapter(this@InstallPhotoFragment.adapter)
            // A tablet gets 3 columns, any other device 2.
            this@InstallPhotoFragment.spanCount = if (this@InstallPhotoFragment.context?.isTablet() == true) {
                3
            } else {
                2
            }
            this@InstallPhotoFragment.layoutManager = GridLayoutManager(activity, this@InstallPhotoFragment.spanCount).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Items of view type 1 take a single column, all others span the full row
                    override fun getSpanSize(position: Int): Int {
                        // On a phone a header returns 2 and fills the row, while two photo cells
                        // of view type 1 sit side by side; on a tablet three photos share a row.
                        return if (this@InstallPhotoFragment.adapter.getItemViewType(position) != 1) {
                            this@InstallPhotoFragment.spanCount
                        } else {
                            1
                        }
                    }
                }
            }
            this.layoutManager = this@InstallPhotoFragment.layoutManager
        }
        // Retry shows the loader and reruns the whole load, building a new view model.
        requireView().findViewById<RecyclerErrorView>(R.id.fragment_install_photo_error).setErrorButtonOnClickListener {
            requireView().findViewById<GenericRecyclerView>(R.id.fragment_install_photo_list)
                .isLoading(true)
            initBehaviour()
        }
        with(requireView().findViewById<GenericRecyclerView>(R.id.fragment_install_photo_list)) {
            this.addItemDecoration(InstallPhotoDividerItemDecorator(context!!))
            setLoaderView(requireView().findViewById<ValretroProgressView>(R.id.fragment_install_photo_loader))
            setErrorView(requireView().findViewById<RecyclerErrorView>(R.id.fragment_install_photo_error))
        }
        with(requireView().findViewById<View>(R.id.fragment_install_photo_progress)) {
            // Shown only when a progress model was passed; the cast matches the type the view is
            // looked up as in initBehaviour.
            visibility(this@InstallPhotoFragment.progressViewModel != null)
            this@InstallPhotoFragment.progressViewModel?.let { progressModel ->
                (this as GenericProgressView).updateWithGenericProgressViewContent(progressModel)
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun initBehaviour() {
        super.initBehaviour()
        requireView().findViewById<GenericProgressView>(R.id.fragment_install_photo_progress)
            .apply {
                // The view model takes the progress view's continue and back streams, which
                // initBehaviourProgress later subscribes to.
                this@InstallPhotoFragment.viewModel = InstallPhotoViewModel(observeContinueChanges, observeBackChanges)
            }
        // each load fills the view model it made, though a later load has begun
        val viewModel = viewModel
        // VALRETRO2 and connect-monitor locations use the infinity image endpoint; every other
        // device type uses the plain one.
        if (deviceType == DeviceTypeEnumModel.VALRETRO2 || deviceType.isConnectMonitor()) {
            ValretroApi.instance.getInstalledDevices(serviceLocation)
                .bindToLifecycle(this.requireView().findViewById<View>(R.id.fragment_install_photo_progress))
                .subscribe({
                    // Counts active hubs of the three CT hub types; a null device list counts as
                    // 0. For example, two active CTHUB_OPEN and one inactive CTHUB_16 give 2.
                    val activeCTHubs = it
                        ?.filter { device ->
                            device.active == true && (device.type == DeviceTypeEnumModel.CTHUB_OPEN || device.type == DeviceTypeEnumModel.CTHUB_CLOSED || device.type == DeviceTypeEnumModel.CTHUB_16)
                        }?.size ?: 0
                    // Infinity images are fetched only after the device list arrives, so the hub
                    // count is known; a failure of either request puts the list into its error
                    // state.
                    ValretroApi.instance.getInfinityImages(serviceLocation.id)
                        .bindToLifecycle(this.requireView().findViewById<View>(R.id.fragment_install_photo_progress))
                        .subscribe({ response ->
                            viewModel.refreshInfinityImages(response, activeCTHubs, ::onGotoBottomSheet)
                            // Subscribes to the streams only after the view model is refreshed.
                            initBehaviourProgress()
                            // The adapter holds the view model's list, so later changes to item
                            // flags show after notifyDataSetChanged.
                            adapter.items = viewModel.items
                            adapter.notifyDataSetChanged()
                            requireView().findViewById<GenericRecyclerView>(R.id.fragment_install_photo_list)
                                .hasContent(true)
                        }, {
                            // Uses the nullable view because the fragment's view may be gone when
                            // the request fails.
                            view?.findViewById<GenericRecyclerView>(R.id.fragment_install_photo_list)?.error(it)
                        })
                }, {
                    view?.findViewById<GenericRecyclerView>(R.id.fragment_install_photo_list)?.error(it)
                })
        } else {
            ValretroApi.instance.getImages(serviceLocation)
                .bindToLifecycle(this.requireView().findViewById<View>(R.id.fragment_install_photo_progress))
                .subscribe({
                    viewModel.refreshImages(it, ::onGotoBottomSheet)
                    initBehaviourProgress()
                    adapter.items = viewModel.items
                    adapter.notifyDataSetChanged()
                    requireView().findViewById<GenericRecyclerView>(R.id.fragment_install_photo_list)
                        .hasContent(true)
                }, {
                    view?.findViewById<GenericRecyclerView>(R.id.fragment_install_photo_list)?.error(it)
                    // Unlike the infinity branch, a failed load here still wires the continue and
                    // back streams.
                    initBehaviourProgress()
                })
        }
    }

    private fun initBehaviourProgress() {
        continueChangesDisposable?.dispose()
        // A null stream leaves the disposable null, so nothing is wired for it.
        continueChangesDisposable = viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapNextOnUploadPhotos()
        }
        backChangesDisposable?.dispose()
        backChangesDisposable = viewModel.observeBackChanges?.subscribe {
            activity?.onBackPressed()
        }
    }

    @SuppressLint("CheckResult")
    fun onTakePicture(type: ImageTypeEnumModel) {
        // Marks the slot of this type as loading and redraws before the camera opens.
        viewModel.showLoadingIndicator(type)
        adapter.notifyDataSetChanged()
        RxPaparazzo.single(this)
            .usingCamera()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.resultCode() == Activity.RESULT_OK) {
                    // Loads into the fragment that the result names via targetUI rather than the
                    // captured this.
                    val fragment: InstallPhotoFragment = it.targetUI()
                    fragment.load(it.data(), type)
                } else {
                    // A cancelled or failed capture clears the loading state.
                    hideLoadingIndicator()
                }
            }
    }

    @SuppressLint("CheckResult")
    fun onLoadFile(type: ImageTypeEnumModel) {
        // Same flow as onTakePicture, but the picture comes from the file picker.
        viewModel.showLoadingIndicator(type)
        adapter.notifyDataSetChanged()
        RxPaparazzo.single(this)
            .usingFiles()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.resultCode() == Activity.RESULT_OK) {
                    val fragment: InstallPhotoFragment = it.targetUI()
                    fragment.load(it.data(), type)
                } else {
                    hideLoadingIndicator()
                }
            }
    }

    @SuppressLint("CheckResult")
    fun onDelete(image: ImageModel) {
        // Infinity device types use their own delete endpoint; success reloads the whole list
        // through initBehaviour, and failure shows a short snackbar.
        if (deviceType.isInfinity()) {
            ValretroApi.instance.deleteInfinityImage(serviceLocation, image).bindToLifecycle(this).subscribe({
                initBehaviour()
            }, { error ->
                view?.let { showSnackBar(error, it, R.string.install_photo_delete_error, duration = Snackbar.LENGTH_SHORT) }
            })
        } else {
            ValretroApi.instance.deleteImage(serviceLocation, image).bindToLifecycle(this).subscribe({
                initBehaviour()
            }, { error ->
                view?.let { showSnackBar(error, it, R.string.install_photo_delete_error, duration = Snackbar.LENGTH_SHORT) }
            })
        }
    }

    fun onOpenPicture(image: ImageModel) {
        coordinator.didTapViewPhoto(image)
    }

    @SuppressLint("CheckResult")
    private fun load(data: FileData, type: ImageTypeEnumModel) {
        // Reads the whole file into memory for the upload.
        val bytes: ByteArray = data.file.readBytes()
        val image = RawImageModel(bytes, type = type)

        /* delete the old image if it contains */
        viewModel.images?.firstOrNull { it.type == type }?.let {
            // This delete and the upload below run as separate requests that do not wait on each
            // other; each reloads the list when it succeeds.
            onDelete(it)
        }

        ValretroApi.instance.uploadImages(serviceLocation, listOf(image)).subscribe({
            // This request is not bound to the lifecycle, so the view is touched only while the
            // fragment is visible.
            if (isVisible) {
                initBehaviour()
            }
        }, { error ->
            if (isVisible) {
                hideLoadingIndicator()
                view?.let { showSnackBar(error, it, R.string.install_photo_add_error, duration = Snackbar.LENGTH_SHORT) }
            }
        })
    }

    /** A picture that is not uploaded (a cancelled pick, a failed upload) leaves no cell uploading. */
    private fun hideLoadingIndicator() {
        // Clears the flag on every photo cell, not only the one of the picked type.
        viewModel.items.filterIsInstance<InstallPhotoItemViewModel>().forEach { it.isUploading = false }
        adapter.notifyDataSetChanged()
    }

    private fun onGotoBottomSheet(type: ImageTypeEnumModel, image: ImageModel?) {
        // Without permission to act, only a read-only error is shown and no sheet opens.
        if (ValretroPreferenceModel.canPerformAction()) {
            activity?.supportFragmentManager?.apply {
                SelectBottomSheetFragment.newInstance(
                    values = InstallPhotoOptionsEnumViewModel.values().filter {
                        it.renew == (image != null)
                    }.toTypedArray(),
                    sortAlphabetic = false,
                    coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<InstallPhotoOptionsEnumViewModel> {
                        override fun onUpdate(selected: InstallPhotoOptionsEnumViewModel) {
                            (activity?.supportFragmentManager?.findFragmentByTag(TAG) as? InstallPhotoFragment)?.run {
                                when (selected) {
                                    InstallPhotoOptionsEnumViewModel.MAKE_A_PICTURE, InstallPhotoOptionsEnumViewModel.MAKE_A_NEW_PICTURE -> {
                                        this.onTakePicture(type)
                                    }
                                    InstallPhotoOptionsEnumViewModel.UPLOAD_FROM_LIBRARY, InstallPhotoOptionsEnumViewModel.UPLOAD_NEW_FROM_LIBRARY -> {
                                        this.onLoadFile(type)
                                    }
                                    InstallPhotoOptionsEnumViewModel.REMOVE -> {
                                        // REMOVE and VIEW_PICTURE do nothing for an empty slot.
                                        image?.let {
                                            onDelete(it)
                                        }
                                    }
                                    InstallPhotoOptionsEnumViewModel.VIEW_PICTURE -> {
                                        image?.let {
                                            onOpenPicture(it)
                                        }
                                    }
                                }
                            }
                            // Closes the sheet by looking it up under its own tag.
                            dismiss(activity?.supportFragmentManager?.findFragmentByTag(SelectBottomSheetFragment.TAG))
                        }
                    }
                )
                    .show(this, SelectBottomSheetFragment.TAG)
            }
        } else {
            showReadOnlyError()
        }
    }

    /**
     * Anything that is null or not a bottom sheet dialog is left alone.
     */
    private fun dismiss(fragment: Fragment?) {
        (fragment as? BottomSheetDialogFragment)?.dismiss()
    }
}
