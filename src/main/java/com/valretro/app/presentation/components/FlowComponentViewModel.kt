/*
 * Carries FlowComponent's state: progress content, which buttons show (both by default), and
 * optional back and continue callbacks.
 */
package com.valretro.app.presentation.components

import com.valretro.app.view.progress.GenericProgressModel

class FlowComponentViewModel(
  val progress: GenericProgressModel,
  val showLeftButton: Boolean = true,
  val showRightButton: Boolean = true,
  val backChanges:   (() -> Unit)? = null,
  val continueChanges:  (() -> Unit)? = null
)
