/*
 * Shows a recap of a survey as a list and uploads it when the user continues. newInstance supplies
 * the survey and progress model. onCreateView hands both to a SurveyCoordinator. initViews builds
 * the view model from the survey and the progress view's button streams. initBehaviour fills the
 * list and wires the upload.
 */
package com.valretro.app.fragment.logged.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.SurveyCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.SurveyModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.updateSurvey
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.survey.SurveyRecapViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_survey_recap.*

class SurveyRecapFragment: BaseFlowFragment<SurveyRecapViewModel>() {

	// The generated state saver restores this after recreation; otherwise it must come from
	// newInstance before onCreateView reads it.
	@State
	lateinit var survey: SurveyModel

	// Cancelling delegates to the coordinator, which is only assigned in onCreateView.
	override val cancelMethod: () -> Unit = {
		coordinator.onCancel()
	}

	lateinit var coordinator: SurveyRecapNavigationCoordinator
	lateinit var linearLayoutManager: LinearLayoutManager
	private var adapter = GeneralListItemAdapter()

	companion object {
		fun newInstance(progress: GenericProgressModel, survey: SurveyModel): SurveyRecapFragment {
			val instance = SurveyRecapFragment()
			instance.progress = progress
			instance.survey = survey

			return instance
		}

		val TAG: String
			get() = SurveyRecapFragment.toString()
	}

	override val cancelTextResId: Int get() {
		return R.string.survey_cancel_message
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Rebuilt on each view creation; the hosting activity must be a BaseActivity or the cast
		// throws.
		coordinator = SurveyCoordinator(activity as BaseActivity).apply {
			progressModel = progress
			surveyModel = survey
		}

		return inflater.inflate(R.layout.fragment_survey_recap, container, false)
	}

	override fun initViews() {
		super.initViews()

		// The view model takes the progress view's continue and back streams, so the layout must
		// already be inflated.
		viewModel = SurveyRecapViewModel(survey, fragment_survey_recap_progress.observeContinueChanges, fragment_survey_recap_progress.observeBackChanges)

		fragment_survey_recap_recyclerview.hasContent(viewModel!!.items.size > 0)
		fragment_survey_recap_recyclerview.setAdapter(adapter)

		linearLayoutManager = LinearLayoutManager(activity)
		fragment_survey_recap_recyclerview.layoutManager = linearLayoutManager

		val itemDecoration = GeneralItemDecorator(
				context = fragment_survey_recap_recyclerview.context,
				dividerResId = R.drawable.list_item_divider_transparent
		)
		fragment_survey_recap_recyclerview.addItemDecoration(itemDecoration)
		fragment_survey_recap_recyclerview.setLoaderView(fragment_survey_recap_loader)
		fragment_survey_recap_recyclerview.setEmptyView(fragment_survey_recap_empty)

		fragment_survey_recap_progress.updateWithGenericProgressViewContent(progress)
		// Continue stays disabled when the recap has no items, so an empty survey is not uploaded
		// from here.
		fragment_survey_recap_progress.enableRightButton(viewModel!!.items.size > 0)
	}

	override fun initBehaviour() {
		super.initBehaviour()

		// The view model is created in initViews, so that must run first or the non-null assertion
		// throws.
		adapter.items = viewModel!!.items
		adapter.notifyDataSetChanged()

		viewModel!!.observeContinueChanges?.subscribe {
			fragment_survey_recap_recyclerview.isLoading(true)
			// Disabling continue during the request stops repeated taps from starting parallel
			// uploads.
			fragment_survey_recap_progress.enableRightButton(false)

			// The request is bound to the fragment lifecycle; on success the loader and button are
			// reset and the coordinator moves to the finish step.
			ValretroApi.instance.updateSurvey(survey)
					.bindToLifecycle(this)
					.subscribe({
						fragment_survey_recap_recyclerview.isLoading(false)
						fragment_survey_recap_progress.enableRightButton(true)
						coordinator.onGotoFinish()
					},{ error ->
						// The view may already be gone when the upload fails
						fragment_survey_recap_recyclerview?.isLoading(false)
						fragment_survey_recap_progress?.enableRightButton(true)
						// The snackbar needs a live view, so it is skipped once the view is gone.
						view?.let {
							showSnackBar(error, it, R.string.error_message_survey_upload, duration = -1)
						}
					})
		}
	}
}
