package com.valretro.app.fragment.nonlogged

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.nonlogged.NonLoggedCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.util.SeasonalBackgroundImage
import com.valretro.app.visibility

class WelcomeFragment : BaseValretroFragment() {
    companion object {
        val TAG: String = toString()

        /**
         * Creates a new instance of the WelcomeFragment
         */
        fun newInstance() = WelcomeFragment()
    }

    /**
     * The welcome screen starts without an action bar and at full width on tablets.
     */
    override var showActionBar = false
    override var tabletFullWidth = true

    lateinit var coordinator: NonLoggedCoordinator

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must be a BaseActivity, or this cast throws; the coordinator is ready
        // before any button can be tapped.
        coordinator = NonLoggedCoordinator(activity as BaseActivity)
    }

    /**
     * Handles for inflation of the fragment.
     *
     * @param inflater           The inflater object.
     * @param container          The ViewGroup that this fragment will be attached in.
     * @param savedInstanceState A possible saved instance state.
     * @return The inflated view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_welcome, container, false)
    }

    /**
     * Handles the initialization of the views.
     */
    override fun initViews() {
        super.initViews()
        requireView().findViewById<Button>(R.id.fragment_welcome_login).setOnClickListener { coordinator.onGotoLogin() }
        requireView().findViewById<Button>(R.id.fragment_welcome_signup).setOnClickListener { coordinator.onGotoSignUp() }
        requireView().findViewById<Button>(R.id.fragment_welcome_learnmore).setOnClickListener { coordinator.onGotoLearnMore() }
        // The farm entry is always hidden on this screen.
        requireView().findViewById<View>(R.id.fragment_welcome_farm).visibility(false)
        // The background comes from SeasonalBackgroundImage, and Glide ties the load to this
        // fragment's lifecycle.
        Glide.with(this).load(SeasonalBackgroundImage.getImageResId()).into(requireView().findViewById<ImageView>(R.id.fragment_welcome_background))
    }
}
