/*
 * Abstract base type with no members of its own.
 */
package com.valretro.app.viewmodel.dashboard

abstract class GeneralParentDashboardViewModel
