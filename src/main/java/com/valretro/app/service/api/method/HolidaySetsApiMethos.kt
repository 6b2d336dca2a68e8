/*
 * Wrappers for holiday sets. Shared sets are only listed, while custom sets are created, read and
 * deleted by id, and single dates are added to or removed from them. Each call is passed unchanged
 * to api and wrapped with async.
 */
package com.valretro.app.service.api.method

import com.valretro.app.model.tariffs.HolidaySetModel
import com.valretro.app.service.api.ValretroApi

import io.reactivex.Observable

fun ValretroApi.getSharedHolidaySets(): Observable<List<HolidaySetModel>> = async(api.getSharedHolidaySets())

fun ValretroApi.addHolidaySet(holidaySetModel: HolidaySetModel): Observable<HolidaySetModel> = async(api.addHolidaySet(holidaySetModel))

/**
 * The date string is forwarded as is, without formatting or checks.
 */
fun ValretroApi.addHolidayToCustomHolidaySet(holidaySetId: Int, holidayDate: String): Observable<Any> = async(api.addHolidayToCustomHolidaySet(holidaySetId, holidayDate))

fun ValretroApi.getCustomHolidaySet(holidaySetId: Int): Observable<HolidaySetModel> = async(api.getCustomHolidaySet(holidaySetId))

fun ValretroApi.deleteCustomHolidaySet(holidaySetId: Int): Observable<Any> = async(api.deleteCustomHolidaySet(holidaySetId))

/**
 * Unlike adding a date, removing one returns the set as the server reports it afterwards.
 */
fun ValretroApi.deleteHolidayFromCustomHolidaySet(holidaySetId: Int, holidayDate: String): Observable<HolidaySetModel> = async(api.deleteHolidayFromCustomHolidaySet(holidaySetId, holidayDate))
