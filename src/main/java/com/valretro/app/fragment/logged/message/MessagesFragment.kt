/*
 * Shows the user's messages as a paged list, fetching 50 per request from the API as the list
 * scrolls, and clears the message badge whenever loading starts over. initViews wires the adapter,
 * layout manager, divider, loader, empty and error views and the paging scroll listener.
 * initBehaviour then resets to page 1, builds a fresh view model and starts the first load.
 * currentPage and isLoading are shared between the scroll callback and the API responses, so only
 * one page request runs at a time. When the view model asks, a confirmation dialog leads to
 * switching the active service location before the message goes to the coordinator.
 */
package com.valretro.app.fragment.logged.message

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.view.RxView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.message.MessagesAdapter
import com.valretro.app.coordinator.logged.message.MessagesCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.fragment.logged.event.PagingScrollListener
import com.valretro.app.model.message.MessageModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.clearMessageBadge
import com.valretro.app.service.api.method.getActiveServiceLocation
import com.valretro.app.service.api.method.getMessages
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.decoration.GeneralOnlyCardDividerItemDecorator
import com.valretro.app.viewmodel.message.MessagesViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_messages.*
import kotlinx.android.synthetic.main.view_recycler_error.view.*

class MessagesFragment : BaseValretroFragment(), MessagesListener {
    companion object {
        val TAG: String = MessagesFragment.toString()

        fun newInstance(): MessagesFragment {
            return MessagesFragment()
        }
    }

    // Its items are replaced wholesale by the view model's list after each page arrives.
    private var adapter = MessagesAdapter()
    // The page number is 1-based and sent to getMessages; it only moves forward after a successful
    // response.
    private var currentPage = 1
    // This guard stops scroll events during a request from starting a second one.
    private var isLoading = false
    // This flag is true when the last response held fewer than 50 messages.
    private var isLastPage = false

    private lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var viewModel: MessagesViewModel
    lateinit var coordinator: MessagesNavigationCoordinator

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The coordinator is created on attach so it exists before initBehaviour passes it to the
        // view model; the cast requires the host to be a BaseActivity.
        coordinator = MessagesCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_messages, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The initial state depends on whether the adapter already holds items, for example when
        // the view is recreated.
        fragment_messages_list.initViewState(adapter.items.isNotEmpty())

        fragment_messages_list.adapter = adapter

        // The retry button shows the loader and reruns initBehaviour, so loading restarts from
        // page 1 with a new view model.
        RxView.clicks(fragment_messages_error.view_recycler_error_button).subscribe {
            fragment_messages_list.isLoading(true)
            initBehaviour()
        }

        linearLayoutManager = LinearLayoutManager(activity)

        fragment_messages_list.layoutManager = linearLayoutManager

        val dividerItemDecoration = GeneralOnlyCardDividerItemDecorator(fragment_messages_list.context)

        fragment_messages_list.addItemDecoration(dividerItemDecoration)
        fragment_messages_list.setLoaderView(fragment_messages_loader)
        fragment_messages_list.setEmptyView(fragment_messages_empty)
        fragment_messages_list.setErrorView(fragment_messages_error)

        fragment_messages_list.addOnScrollListener(object : PagingScrollListener(linearLayoutManager) {
            // The listener's page and count are ignored; loadMessages uses this fragment's own
            // currentPage.
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                loadMessages()
            }
        })
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // This reset is needed so a retry or restart fetches the first page again.
        currentPage = 1

        viewModel = MessagesViewModel(coordinator, this)

        clearNotificationBadge()
        loadMessages()
    }

    private fun loadMessages() {
        if (!isLoading) {
            isLoading = true

            // The request is bound to the list view's lifecycle, and doFinally clears the guard
            // even if the stream is disposed early.
            ValretroApi.instance.getMessages(50, currentPage).bindToLifecycle(fragment_messages_list)
                .doFinally { isLoading = false }
                .subscribe({ messages ->
                    isLoading = false
                    // For example, 50 messages returned means more may follow, while 23 marks the
                    // last page.
                    isLastPage = messages.size < 50

                    // The page advances only on success, so a failed page is requested again with
                    // the same number.
                    currentPage++

                    viewModel.add(messages)
                    // The whole list is reassigned and fully refreshed rather than just the
                    // appended range.
                    adapter.items = viewModel.items
                    adapter.notifyDataSetChanged()

                    // This switches the list between its empty view and its content.
                    fragment_messages_list.hasContent(viewModel.items.isNotEmpty())
                    return@subscribe
                }, { error ->
                    isLoading = false
                    // The safe call skips error display if the synthetic view is already gone.
                    fragment_messages_list?.error(error)
                    return@subscribe
                })
        }
    }

    private fun clearNotificationBadge() {
        ValretroApi.instance.clearMessageBadge().bindToLifecycle(this)
            .subscribe({
                ValretroPreferenceModel.hasNewNotifications = false
                return@subscribe
            }, {
                // The flag is cleared on failure too, so the badge does not come back when the API
                // call fails.
                ValretroPreferenceModel.hasNewNotifications = false
                return@subscribe
            })
    }

    override var titleResId: Int? = R.string.messages_title

    // The view model calls this through MessagesListener; only the dialog's positive action
    // performs the switch.
    override fun showAlertToSwitchServiceLocation(message: MessageModel) {
        showAlertDialog(
            R.string.notifications_switch_to_service_location_warning,
            positiveMethod = { switchServiceLocation(message) }
        )
    }

    private fun switchServiceLocation(message: MessageModel) {
        // A message without a context or service location id is ignored.
        val id = message.context?.serviceLocationId ?: return
        ValretroApi.instance.getActiveServiceLocation(id).bindToLifecycle(this)
            .subscribe({
                // MQTT moves to the stored active location before navigating to the message.
                MQTTSupervisor.instance.changeLocation(ValretroPreferenceModel.getActiveServiceLocation())
                coordinator.didTapMessage(message)
            }, { throwable ->
                view?.let {
                    showSnackBar(
                        throwable,
                        it,
                        R.string.notifications_switch_to_service_location_error,
                        duration = Snackbar.LENGTH_SHORT
                    )
                }
            })
    }
}
