package com.valretro.app.service.api

import com.valretro.app.ResetLazyManager
import com.valretro.app.resetLazyManager

/**
 * Get instance of the reset lazy manager for farm selection
 */
internal object FarmSelectionResetLazyManagerProvider : () -> ResetLazyManager by { resetLazyManager() }
