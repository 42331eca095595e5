// Stand-in for coil-transformations (not served): keeps only the pixels the mask drawable covers.
package com.commit451.coiltransformations

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import coil.size.Size
import coil.transform.Transformation

class MaskTransformation(private val context: Context, @DrawableRes private val maskId: Int) : Transformation {
    override val cacheKey: String = "${MaskTransformation::class.java.name}-$maskId"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val output = Bitmap.createBitmap(input.width, input.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        ContextCompat.getDrawable(context, maskId)?.apply {
            setBounds(0, 0, input.width, input.height)
            draw(canvas)
        }
        canvas.drawBitmap(input, 0f, 0f, Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN) })
        return output
    }
}
