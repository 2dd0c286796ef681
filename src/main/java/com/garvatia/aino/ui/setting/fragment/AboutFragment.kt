/*
 * Shows the about screen. onCreateView inflates fragment_about, looks up each required child by id
 * and wraps them in a ScreenBinding. onViewCreated then uses that binding to attach click
 * listeners and set a fixed title text. The binding field is the state these methods share:
 * onCreateView fills it, onViewCreated reads it with safe calls (the fragment lifecycle calls it
 * after onCreateView returns), and onDestroyView clears it. onResume sets the system bar colors
 * again each time the screen returns to the foreground.
 */
package com.garvatia.aino.ui.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBindings as p_2
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import app.ui.base.NavigationBackFragment
import app.ui.binding.ScreenBinding
import app.ui.binding.ToolbarBinding
import callbacks.AboutActionListener
import callbacks.AboutOpenListener
import com.garvatia.aino.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import app.ui.ViewUtils

/**
 * The class takes no constructor parameters, so the fragment manager can recreate it through the
 * default constructor.
 */
class AboutFragment : NavigationBackFragment() {
    companion object {
        const val DEFAULT_ARG = 0
    }

    /**
     * Holds views only between onCreateView and onDestroyView. Code that reads it outside that
     * window gets null, so it must use safe calls as onViewCreated does.
     */
    var binding: ScreenBinding? = null

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. The container only supplies layout parameters and may be null.
        val view = inflater.inflate(R.layout.fragment_about, container, false)
        // Every required child view must be present; the id of a missing one is reported.
        var id = R.id.linear_email
        val emailCard = p_2.findChildViewById<View>(view, id) as MaterialCardView?
        if (emailCard != null) {
            id = R.id.linear_instagram
            val instagramCard = p_2.findChildViewById<View>(view, id) as MaterialCardView?
            if (instagramCard != null) {
                id = R.id.linear_phone
                val phoneCard = p_2.findChildViewById<View>(view, id) as MaterialCardView?
                if (phoneCard != null) {
                    id = R.id.linear_telegram
                    val telegramCard = p_2.findChildViewById<View>(view, id) as MaterialCardView?
                    if (telegramCard != null) {
                        id = R.id.linear_website
                        val websiteCard = p_2.findChildViewById<View>(view, id) as MaterialCardView?
                        if (websiteCard != null) {
                            id = R.id.scroll
                            val scrollView = p_2.findChildViewById<View>(view, id) as NestedScrollView?
                            if (scrollView != null) {
                                id = R.id.toolbar
                                val toolbarView: View? = p_2.findChildViewById<View>(view, id)
                                if (toolbarView != null) {
                                    // The toolbar is looked up as a plain View and handed to
                                    // ToolbarBinding.bind, so the screen binding holds a nested
                                    // binding for it rather than a single widget.
                                    val toolbar = ToolbarBinding.bind(toolbarView)
                                    id = R.id.tv_version_name
                                    val versionNameView = p_2.findChildViewById<View>(view, id) as MaterialTextView?
                                    if (versionNameView != null) {
                                        // This is reached only when all eight lookups succeeded.
                                        // The root cast requires the layout's top element to be a
                                        // CoordinatorLayout, otherwise a ClassCastException is
                                        // thrown here.
                                        val screenBinding = ScreenBinding(
                                            view as CoordinatorLayout,
                                            emailCard,
                                            instagramCard,
                                            phoneCard,
                                            telegramCard,
                                            websiteCard,
                                            scrollView,
                                            toolbar,
                                            versionNameView,
                                            0
                                        )
                                        // The binding is stored before returning so that it is
                                        // already set when onViewCreated runs for this view.
                                        binding = screenBinding
                                        return screenBinding.root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The id named here is always the one whose lookup failed, because each id is assigned
        // just before its lookup. For example, if linear_phone is absent, the email and instagram
        // checks pass, id becomes R.id.linear_phone, that lookup returns null, and the message
        // ends with its resource name in package:type/entry form.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the old view hierarchy be collected while the fragment
        // instance itself stays alive, for example on the back stack.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the bar colors are applied again each time this screen
        // returns to the front of the activity window it shares with other screens.
        ViewUtils.applySystemBarColors(
            context,
            activity?.window,
            R.color.colorPrimary,
            false,
            R.color.colorWhite,
            true
        )
    }

    /**
     * This is called right after onCreateView returns, so binding normally holds the views created
     * there.
     */
    override fun onViewCreated( view: View, savedInstanceState: Bundle? ) {
        // Each line below uses safe calls, so nothing is attached when binding is null. The casts
        // require searchInput to hold a ToolbarBinding, titleView a MaterialTextView, and
        // refreshLayout and actionButton Views.
        super.onViewCreated(view, savedInstanceState)
        (binding?.searchInput as ToolbarBinding?)?.backButton?.setOnClickListener(AboutActionListener(this, 0))
        (binding?.titleView as MaterialTextView?)?.text = "نسخه 3.1.2"
        (binding?.refreshLayout as View?)?.setOnClickListener(AboutOpenListener(this, 0))
        // Three views get an AboutActionListener and three get an AboutOpenListener. Within each
        // class only the integer 0, 1 or 2 differs, so one listener type serves several views, and
        // each receives this fragment.
        binding?.inputLayout?.setOnClickListener(AboutActionListener(this, 1))
        (binding?.actionButton as View?)?.setOnClickListener(AboutOpenListener(this, 1))
        binding?.headerView?.setOnClickListener(AboutActionListener(this, 2))
        binding?.secondaryButton?.setOnClickListener(AboutOpenListener(this, 2))
    }
}
