package com.valretro.app.service.api

/**
 * Get instance of Valretro API
 */
internal object ValretroApiInstanceProvider : () -> ValretroApi by { ValretroApi.instance }
