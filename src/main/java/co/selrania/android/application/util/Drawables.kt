package co.selrania.android.application.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import co.selrania.android.media.graphics.ResourceUtils

/**
 * The app's drawable with this name, or null when there is none.
 */
fun getDrawable(context: Context, name: String): Drawable? {
    val id = ResourceUtils.getDrawableId(context, name)
    return if (id == 0) null else ContextCompat.getDrawable(context, id)
}

@JvmName("getDrawableOf")
fun Context.getDrawable(name: String): Drawable? = getDrawable(this, name)

/**
 * Decodes a bitmap drawable; any other drawable (e.g. a vector) is drawn at its intrinsic size.
 */
fun getBitmap(resources: Resources, @DrawableRes id: Int): Bitmap {
    BitmapFactory.decodeResource(resources, id)?.let { return it }
    val drawable = ResourcesCompat.getDrawable(resources, id, null)
        ?: throw Resources.NotFoundException("drawable $id")
    val bitmap = Bitmap.createBitmap(
        drawable.intrinsicWidth.coerceAtLeast(1),
        drawable.intrinsicHeight.coerceAtLeast(1),
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}
