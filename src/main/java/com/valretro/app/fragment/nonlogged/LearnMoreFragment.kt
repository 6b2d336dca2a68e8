/*
 * Shows the learn-more screen, where two buttons hand navigation to a coordinator, one for the
 * website and one for the demo video, plus a fixed version label. The coordinator is built in
 * onAttach from the host activity, so it exists before initBehaviour wires the click handlers.
 */
package com.valretro.app.fragment.nonlogged

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.nonlogged.LearnMoreCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment

class LearnMoreFragment : BaseValretroFragment() {

    lateinit var coordinator : LearnMoreNavigationCoordinator


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must be a BaseActivity; any other host makes this cast throw.
        coordinator = LearnMoreCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        return inflater.inflate(R.layout.fragment_learn_more, container, false)
    }

    /**
     * requireView throws while there is no view, so this hook must run after onCreateView.
     */
    override fun initBehaviour() {
        super.initBehaviour()

        requireView().findViewById<Button>(R.id.fragment_learn_more_button).setOnClickListener {
            coordinator.onGotoWebsite()
        }
        requireView().findViewById<Button>(R.id.fragment_learn_more_button_demo).setOnClickListener {
           coordinator.onGotoDemoVideo()
        }
        requireView().findViewById<TextView>(R.id.fragment_learn_more_version).text = "1.16.10-200000176"

    }

    companion object {
        fun newInstance(): LearnMoreFragment = LearnMoreFragment()
        val TAG: String = LearnMoreFragment.toString()
    }

}
