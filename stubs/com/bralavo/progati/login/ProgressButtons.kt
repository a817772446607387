// Stand-in for the ProgressButton library (com.github.razir.progressbutton, not usable here: it needs
// AndroidX), whose functions SplashActivity and AddEmployee call without an import, and for the
// ViewHelper that ProgressButtonHolder calls. showProgress puts a turning progress circle beside
// the button's text (and the given text in place of its own), showDrawable puts the given drawable
// there; hideProgress and hideDrawable take it away and set the text back; with
// attachTextChangeAnimator attached, each such text change fades out and in.
package com.bralavo.progati.login

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.WeakHashMap

/** Progress at the start of the text; any other gravity puts it at the end. */
const val PROGRESS_GRAVITY_TEXT_START = 0

class ProgressParams {
    var buttonTextRes: Int? = null
    var gravity: Int = PROGRESS_GRAVITY_TEXT_START
    var textMarginRes: Int? = null
    var textMarginPx: Int? = null
    var progressColor: Int? = null
    var progressColorRes: Int? = null
    var progressColors: IntArray? = null
    var progressRadiusRes: Int? = null
    var progressRadiusPx: Int? = null
    var progressStrokeRes: Int? = null
    var progressStrokePx: Int? = null
}

class TextChangeAnimatorParams {
    var fadeInMills: Long = 150
    var fadeOutMills: Long = 150
    var useCurrentTextColor: Boolean = true
    var textColor: Int = 0
    var textColorRes: Int? = null
}

/** Ties the button to the owner's lifecycle: its progress and animations are cleaned up on destroy. */
fun LifecycleOwner.bindProgressButton(button: TextView) {
    ViewHelper.attachedViews.add(button)
    lifecycle.addObserver(ProgressButtonHolder(WeakReference(button)))
}

fun TextView.showProgress(block: ProgressParams.() -> Unit) {
    val params = ProgressParams().apply(block)
    val density = resources.displayMetrics.density
    fun size(res: Int?, px: Int?, defaultDp: Int): Int =
        res?.let { resources.getDimensionPixelSize(it) } ?: px ?: (defaultDp * density).toInt()
    val colors = params.progressColors
        ?: intArrayOf(params.progressColorRes?.let { context.getColor(it) } ?: params.progressColor ?: currentTextColor)
    val drawable = ProgressDrawable(size(params.progressRadiusRes, params.progressRadiusPx, 8),
        size(params.progressStrokeRes, params.progressStrokePx, 2), colors)
    val text = params.buttonTextRes?.let { context.getString(it) } ?: ""
    ViewHelper.showDrawable(this, drawable, text, params.gravity, size(params.textMarginRes, params.textMarginPx, 8))
}

fun TextView.hideProgress(newText: String) {
    ViewHelper.cleanUpDrawable(this)
    ViewHelper.changeText(this, newText)
}

fun TextView.attachTextChangeAnimator(block: TextChangeAnimatorParams.() -> Unit) {
    ViewHelper.textAnimators[this] = TextChangeAnimatorParams().apply(block)
}

object ViewHelper {
    @JvmStatic
    val attachedViews: MutableSet<TextView> = Collections.newSetFromMap(WeakHashMap())
    internal val textAnimators = WeakHashMap<TextView, TextChangeAnimatorParams>()
    private val shownDrawables = WeakHashMap<TextView, ShownDrawable>()
    private val runningAnimations = WeakHashMap<TextView, ValueAnimator>()

    private class ShownDrawable(val drawable: Drawable, val saved: Array<Drawable?>, val savedPadding: Int,
                                val listener: View.OnAttachStateChangeListener)

    internal fun showDrawable(view: TextView, drawable: Drawable, text: String, gravity: Int, margin: Int) {
        cleanUpDrawable(view)
        val saved = view.compoundDrawablesRelative
        val listener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                (drawable as? Animatable)?.start()
            }

            override fun onViewDetachedFromWindow(v: View) {
                (drawable as? Animatable)?.stop()
            }
        }
        shownDrawables[view] = ShownDrawable(drawable, saved, view.compoundDrawablePadding, listener)
        view.addOnAttachStateChangeListener(listener)
        if (drawable.bounds.isEmpty) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
        // The circle goes into the TextView's compound drawables, which sit at the view's start or
        // end edge, not into a span inside the text as the library places it, so a wide button can
        // leave a gap between circle and text.
        if (gravity == PROGRESS_GRAVITY_TEXT_START) {
            view.setCompoundDrawablesRelative(drawable, saved[1], saved[2], saved[3])
        } else {
            view.setCompoundDrawablesRelative(saved[0], saved[1], drawable, saved[3])
        }
        view.compoundDrawablePadding = if (text.isEmpty()) 0 else margin
        (drawable as? Animatable)?.start()
        changeText(view, text)
    }

    /** Sets the text, fading the old one out and the new one in when an animator is attached. */
    internal fun changeText(view: TextView, text: String) {
        val params = textAnimators[view]
        if (params == null || view.text.toString() == text) {
            view.text = text
            return
        }
        cancelAnimations(view)
        val color = when {
            params.useCurrentTextColor -> view.currentTextColor
            params.textColorRes != null -> view.context.getColor(params.textColorRes!!)
            else -> params.textColor
        }
        val animator = ValueAnimator.ofInt(255, 0, 255)
        animator.duration = params.fadeOutMills + params.fadeInMills
        var swapped = false
        animator.addUpdateListener {
            if (!swapped && it.currentPlayTime >= params.fadeOutMills) {
                swapped = true
                view.text = text
            }
            view.setTextColor(color and 0x00FFFFFF or ((it.animatedValue as Int) shl 24))
        }
        animator.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                view.text = text
                view.setTextColor(color)
                runningAnimations.remove(view)
            }
        })
        runningAnimations[view] = animator
        animator.start()
    }

    @JvmStatic
    fun cancelAnimations(view: TextView) {
        runningAnimations.remove(view)?.end()
    }

    /** Takes the progress or drawable away and puts the view's own drawables back. */
    @JvmStatic
    fun cleanUpDrawable(view: TextView) {
        val shown = shownDrawables.remove(view) ?: return
        (shown.drawable as? Animatable)?.stop()
        view.removeOnAttachStateChangeListener(shown.listener)
        view.setCompoundDrawablesRelative(shown.saved[0], shown.saved[1], shown.saved[2], shown.saved[3])
        view.compoundDrawablePadding = shown.savedPadding
    }

    @JvmStatic
    fun removeTextListener(view: TextView) {
        textAnimators.remove(view)
    }

    @JvmStatic
    fun removeDrawableListener(view: TextView) {
        shownDrawables[view]?.let { view.removeOnAttachStateChangeListener(it.listener) }
    }
}

/** A turning arc; with several colors it takes the next one on every turn. */
private class ProgressDrawable(private val radius: Int, private val stroke: Int, private val colors: IntArray) :
    Drawable(), Animatable {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke.toFloat()
        strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()
    private var turn = 0
    private var fraction = 0f
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            fraction = it.animatedValue as Float
            invalidateSelf()
        }
        addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationRepeat(animation: android.animation.Animator) {
                turn++
            }
        })
    }

    override fun draw(canvas: Canvas) {
        paint.color = colors[turn % colors.size]
        val half = stroke / 2f
        oval.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half)
        // The arc keeps a fixed 270° sweep and turns once a second, where the library's
        // CircularProgressDrawable grows and shrinks its arc as it turns.
        canvas.drawArc(oval, 360f * fraction, 270f, false, paint)
    }

    override fun getIntrinsicWidth() = 2 * radius + stroke

    override fun getIntrinsicHeight() = 2 * radius + stroke

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun start() = animator.start()

    override fun stop() = animator.cancel()

    override fun isRunning() = animator.isRunning
}

class DrawableParams {
    var buttonTextRes: Int? = null
    var buttonText: String? = null
    var gravity: Int = PROGRESS_GRAVITY_TEXT_START
    var textMarginRes: Int? = null
    var textMarginPx: Int? = null
}

/** Shows the drawable beside the text; with no margin given, the view's drawable padding stays. */
fun TextView.showDrawable(drawable: Drawable, block: DrawableParams.() -> Unit) {
    val params = DrawableParams().apply(block)
    val text = params.buttonText ?: params.buttonTextRes?.let { context.getString(it) } ?: ""
    val margin = params.textMarginRes?.let { resources.getDimensionPixelSize(it) } ?: params.textMarginPx
        ?: compoundDrawablePadding
    ViewHelper.showDrawable(this, drawable, text, params.gravity, margin)
}

fun TextView.hideDrawable(newText: String) = hideProgress(newText)
