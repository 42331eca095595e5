/*
 * Draws a tag-shaped background into a Canvas, and computes where a source rectangle lands inside
 * a target under one of four resizing modes. The drawing method rebuilds a single Path and Paint
 * that every call shares, resetting both before use. Horizontal offsets are fixed amounts from the
 * frame's edges, while vertical positions are fractions of the frame height. The resizing method
 * writes its answer into a caller-supplied RectF instead of returning a new one.
 */
package com.zalsanex.zalsanex

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object ZalsanexStyle {

    /**
     * Reused on every draw rather than allocated per call, so each draw must reset these objects
     * before use.
     */
    private object CacheForTagBackground {
        val paint = Paint()
        val bezierRect = RectF()
        val bezierPath = Path()
    }

    /*
     * 画 Tag 背景图片
     */
    fun drawTagBackground(canvas: Canvas, frame: Rect, tagBackgroundColor: Int) {
        val paint = CacheForTagBackground.paint
        val rect = CacheForTagBackground.bezierRect
        rect.set(frame.left.toFloat(), frame.top.toFloat() + 0.0f, frame.left.toFloat() + 108.0f, frame.top.toFloat() + 44.0f)

        val bezierPath = CacheForTagBackground.bezierPath
        // The path is shared, so without this reset the new outline would be appended to the
        // previous call's shape.
        bezierPath.reset()

        // The outline starts near the bottom of the pointed right end and runs up to a rounded tip
        // at mid-height. It then returns along the top edge, around the rounded left corners, and
        // back along the bottom.
        bezierPath.moveTo(frame.right - 22.72f, frame.top + frame.height() * 0.99932f)
        bezierPath.cubicTo(frame.right.toFloat() - 20.97f, frame.top + frame.height() * 0.99932f, frame.right.toFloat() - 19.2f, frame.top + frame.height() * 0.99023f, frame.right.toFloat() - 17.71f, frame.top + frame.height() * 0.95636f)
        bezierPath.lineTo(frame.right.toFloat() - 1.92f, frame.top + frame.height() * 0.59750f)
        bezierPath.cubicTo(frame.right.toFloat() + 0.64f, frame.top + frame.height() * 0.53932f, frame.right.toFloat() + 0.64f, frame.top.toFloat() + frame.height() * 0.46068f + 0.0f, frame.right.toFloat() - 1.92f, frame.top + frame.height() * 0.40250f)
        bezierPath.lineTo(frame.right.toFloat() - 17.71f, frame.top + frame.height() * 0.04364f)
        bezierPath.cubicTo(frame.right.toFloat() - 19.20f, frame.top + frame.height() * 0.00978f, frame.right.toFloat() - 20.99f, frame.top + frame.height() * -0.00431f, frame.right.toFloat() - 22.74f, frame.top + frame.height() * 0.00114f)
        bezierPath.cubicTo(frame.right.toFloat() - 22.99f, frame.top + frame.height() * 0.00046f, frame.right.toFloat() - 23.24f, frame.top + frame.height() * 0.0f, frame.right.toFloat() - 23.5f, frame.top + frame.height() * 0.0f)
        bezierPath.lineTo(frame.left.toFloat() + 5.5f, frame.top + frame.height() * 0.0f)
        bezierPath.cubicTo(frame.left.toFloat() + 2.46f, frame.top + frame.height() * 0.0f, frame.left.toFloat(), frame.top + frame.height() * 0.05591f, frame.left.toFloat(), frame.top + frame.height() * 0.125f)
        bezierPath.lineTo(frame.left.toFloat(), frame.top + frame.height() * 0.875f)
        bezierPath.cubicTo(frame.left.toFloat(), frame.top + frame.height() * 0.94409f, frame.left.toFloat() + 2.46f, frame.top.toFloat() + frame.height() * 1.0f, frame.left.toFloat() + 5.5f, frame.top.toFloat() + frame.height() * 1.0f)
        bezierPath.lineTo(frame.right.toFloat() - 23.5f, frame.top.toFloat() + frame.height() * 1.0f)
        bezierPath.cubicTo(frame.right.toFloat() - 23.24f, frame.top.toFloat() + frame.height() * 1.0f, frame.right.toFloat() - 22.97f, frame.top.toFloat() + frame.height() * 1.0f, frame.right.toFloat() - 22.72f, frame.top + frame.height() * 0.99932f)
        bezierPath.close()

        // Clears color, style and flags left over from any earlier call on the shared paint.
        paint.reset()
        paint.flags = Paint.ANTI_ALIAS_FLAG

        bezierPath.fillType = Path.FillType.EVEN_ODD

        paint.style = Paint.Style.FILL
        paint.color = tagBackgroundColor
        canvas.drawPath(bezierPath, paint)
    }

    enum class ResizingBehavior {

        /*
         Scales to fit inside the area, keeping aspect ratio
         */
        AspectFit,

        /*
         Scales to fill, cropping if needed
         */
        AspectFill,

        /*
         Stretch to fill, can change aspect ratio
         */
        Stretch,

        /*
         Simply centers the image without any scaling
         */
        Center,

    }

    /**
     * Writes the placement into result and leaves rect and target unchanged; callers pass the
     * RectF they want filled.
     */
    fun resizingBehaviorApply(behavior: ResizingBehavior, rect: RectF, target: RectF?, result: RectF) {
        // RectF equality compares coordinates, so an identical target or no target simply copies
        // rect through.
        if (rect == target || target == null) {
            result.set(rect)
            return
        }

        if (behavior == ResizingBehavior.Stretch) {
            result.set(target)
            return
        }

        // abs keeps scales positive for inverted rects. For example, rect 100x50 into target
        // 200x200 gives scaleX 2 and scaleY 4.
        val scaleX = abs(target.width() / rect.width())
        val scaleY = abs(target.height() / rect.height())

        // Center falls into the default branch, so a 100x50 rect in any target keeps its size and
        // is only centered.
        val scale = when (behavior) {
            ResizingBehavior.AspectFit -> min(scaleX, scaleY)
            ResizingBehavior.AspectFill -> max(scaleX, scaleY)
            else -> 1.0f
        }

        val w = abs(rect.width() * scale)
        val h = abs(rect.height() * scale)

        // Centers the scaled size on the target. Take rect 100x50 and target (0,0,200,200):
        // AspectFit gives scale 2 and result (0,50,200,150). AspectFill gives scale 4 and result
        // (-100,0,300,200), which overflows the target on the left and right.
        val defaultX = target.centerX() - w / 2
        val defaultY = target.centerY() - h / 2

        result.set(defaultX, defaultY, target.centerX() + w / 2, target.centerY() + h / 2)
    }

}
