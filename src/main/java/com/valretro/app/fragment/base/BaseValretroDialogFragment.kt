/*
 * Base dialog fragment that adds the shared Snackbar helper to DialogFragment.
 */
package com.valretro.app.fragment.base

import androidx.fragment.app.DialogFragment

open class BaseValretroDialogFragment : DialogFragment(), BaseFragmentInterface
