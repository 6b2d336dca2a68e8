/*
 * Fetches the dashboard by wrapping api.getDashboard() with async.
 */
package com.valretro.app.service.api.method

import com.valretro.app.model.DashboardModel
import com.valretro.app.service.api.ValretroApi

import io.reactivex.Observable

fun ValretroApi.getDashboard(): Observable<DashboardModel> = async(api.getDashboard())
