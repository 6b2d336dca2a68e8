/*
 * Declares an empty view model class with no state or behaviour.
 */
package com.valretro.app.viewmodel

class SplashViewModel
