/*
 * Adds no data; only its class sets this row apart.
 */
package com.valretro.app.viewmodel.base

class GeneralProgressItemViewModel : GeneralItemViewModel()
