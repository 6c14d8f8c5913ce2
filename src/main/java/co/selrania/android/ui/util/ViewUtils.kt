package co.selrania.android.ui.util

import android.app.Activity
import android.content.ContextWrapper
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

fun View.onClick(block: (View) -> Unit) {
    setOnClickListener { block(it) }
}

@JvmName("onClickOf")
fun onClick(view: View, block: (View) -> Unit) = view.onClick(block)

/**
 * Runs the block once, after the view's next layout; right away when it is already laid out and
 * no layout is pending.
 */
fun <T : View> T.afterLayout(block: T.() -> Unit) {
    if (isLaidOut && !isLayoutRequested) {
        block()
        return
    }
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            block()
        }
    })
}

fun View.setHeight(height: Int) {
    val params = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    params.height = height
    layoutParams = params
}

/**
 * Sets the given margins and keeps the others; does nothing when the view has no margin layout
 * params.
 */
fun View.setMargin(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(
        left ?: params.leftMargin,
        top ?: params.topMargin,
        right ?: params.rightMargin,
        bottom ?: params.bottomMargin
    )
    layoutParams = params
}

/**
 * The activity the view's context belongs to, looking through context wrappers; null when none.
 */
val View.activity: Activity?
    get() {
        var context = context
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

val ViewGroup.children: Sequence<View>
    get() = (0 until childCount).asSequence().map { getChildAt(it) }

/**
 * Reads the view's styled attributes for the styleable, and recycles them after the block.
 */
fun View.useStyledAttributes(attrs: AttributeSet?, styleable: IntArray, block: TypedArray.() -> Unit) {
    val typedArray = context.obtainStyledAttributes(attrs, styleable)
    try {
        typedArray.block()
    } finally {
        typedArray.recycle()
    }
}
