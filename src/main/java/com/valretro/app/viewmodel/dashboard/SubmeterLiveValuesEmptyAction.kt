/*
 * Shared singleton action that does nothing when invoked.
 */
package com.valretro.app.viewmodel.dashboard

object SubmeterLiveValuesEmptyAction: () -> Unit { override fun invoke() { /* empty action */ } }
