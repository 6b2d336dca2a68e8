/*
 * Declares the back navigation shared by the activation coordinators.
 */
package com.valretro.app.fragment.logged.dashboard.p1s1

interface BaseP1S1ActivationCoordinator {
    fun goBack()
}
