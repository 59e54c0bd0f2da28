/*
 * A ConstraintLayout banner that switches between an expanded and a collapsed content block,
 * animating each switch with a slide from the top and a fade. The icon, title and rating setters
 * fill views from the inflated binding. The expanded flag makes expand and collapse return early
 * when the banner is already in that state. hasRating lets expand bring back the rating that
 * collapse hid. The expand button calls expand, both install views forward to one install
 * callback, and each real state change is reported to the expand listener.
 */
package io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import io.privonor.wave.BannerViewBinding
import io.privonor.wave.hide
import io.privonor.wave.show

class FoldableBannerView : ConstraintLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    /**
     * One set, reused by expand and collapse, runs the slide and the fade at the same time over
     * 300 ms.
     */
    private val transitionSet: TransitionSet = TransitionSet().apply {
        ordering = TransitionSet.ORDERING_TOGETHER
        addTransition(Slide(Gravity.TOP))
        addTransition(Fade())
        duration = 300L
    }

    /**
     * Properties initialize in declaration order before init runs, so every binding view exists
     * when bindClickListeners wires the listeners.
     */
    private val binding = BannerViewBinding.inflate(LayoutInflater.from(context), this)

    private var expandListener: ((isExpanded: Boolean) -> Unit)? = null
    private var installClickListener: (() -> Unit)? = null

    /**
     * Records whether the last setRating got non-empty text, so expand knows whether to show the
     * rating again after collapse hid it.
     */
    private var hasRating = false
    /**
     * Starts true, so expand returns at once until collapse has run. The first visibility of the
     * two blocks comes from the layout, not from this flag.
     */
    private var expanded = true

    init {
        bindClickListeners()
    }

    private fun onBannerClick(view: View) {
        expand()
    }

    private fun onInstallClick(view: View) {
        installClickListener?.invoke()
    }

    private fun bindClickListeners() {
        binding.bannerExpandButton.setOnClickListener { v -> onBannerClick(v) }
        // The button and the area share one handler, so a tap on either does nothing until
        // setInstallClickListener has stored a callback.
        listOf(binding.bannerInstallButton, binding.bannerInstallArea).forEach { view ->
            view.setOnClickListener { v ->
                onInstallClick(v)
            }
        }
    }

    fun setExpandListener(onExpand: (isExpanded: Boolean) -> Unit) {
        this.expandListener = onExpand
    }

    fun setIconUri(uri: Uri) {
        binding.bannerIcon.show()
        binding.bannerIcon.setImageURI(uri)
    }

    fun setInstallClickListener(onInstallClick: () -> Unit) {
        this.installClickListener = onInstallClick
    }

    /**
     * For example, "4.5" sets the text and shows the text and the star, while "" leaves the old
     * text and hides both.
     */
    fun setRating(rating: String) {
        hasRating = rating.isNotEmpty()
        if (hasRating) {
            binding.bannerRatingText.text = rating
            updateRatingVisibility(true)
        } else {
            updateRatingVisibility(false)
        }
    }

    fun setTitle(title: String) {
        binding.bannerTitle.text = title
        binding.bannerTitle.show()
    }

    fun collapse() {
        if (!expanded) return

        expanded = false
        // Called before the visibility changes so the transition captures the current state and
        // animates the changes that follow.
        TransitionManager.beginDelayedTransition(this, transitionSet)

        binding.bannerExpandedContent.visibility = View.GONE
        updateRatingVisibility(false)

        binding.bannerCollapsedContent.visibility = View.VISIBLE

        // Receives false, after all views have been switched.
        expandListener?.invoke(expanded)
    }

    fun expand() {
        if (expanded) return

        expanded = true
        TransitionManager.beginDelayedTransition(this, transitionSet)

        binding.bannerExpandedContent.visibility = View.VISIBLE
        // Shows the rating only if the last setRating was non-empty.
        updateRatingVisibility(hasRating)

        binding.bannerCollapsedContent.visibility = View.GONE

        expandListener?.invoke(expanded)
    }

    private fun updateRatingVisibility(show: Boolean) =
        if (show) {
            binding.bannerRatingText.show()
            binding.bannerRatingStar.show()
        } else {
            binding.bannerRatingText.hide()
            binding.bannerRatingStar.hide()
        }
}
