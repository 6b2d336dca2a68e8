/*
 * Wraps message API calls in async Observables, for fetching one page of messages and for marking
 * messages read to clear the badge.
 */
package com.valretro.app.service.api.method

import com.valretro.app.model.message.MessageModel
import com.valretro.app.service.api.ValretroApi

import io.reactivex.Observable

fun ValretroApi.getMessages(pageSize: Int, currentPage: Int): Observable<List<MessageModel>> = async(api.getMessages(pageSize, currentPage))

fun ValretroApi.clearMessageBadge(): Observable<Any> = async(api.markRead())
