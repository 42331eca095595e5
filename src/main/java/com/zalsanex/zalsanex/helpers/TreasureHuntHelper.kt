/*
 * Loads a remote image into a drawable and turns 0–100 positions into list indexes or layout bias
 * fractions. The image load runs on the IO dispatcher and must be called from a coroutine, while
 * the two position helpers are plain synchronous math with no shared state.
 */
package com.zalsanex.zalsanex.helpers

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.zalsanex.zalsanex.util.setDensityFromScale
import java.io.InputStream
import java.net.URL
import kotlin.math.min
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TreasureHuntHelper
{
    const val huntItemButtonTag = 1353
    const val maxPosValue = 100

    // The connection is opened and read on Dispatchers.IO, so callers on the main thread suspend
    // rather than block. The decoded bitmap is passed to setDensityFromScale with 2.0 before the
    // drawable is returned.
    suspend fun loadTreasureHuntImage(itemImageURL: URL): Drawable = withContext(Dispatchers.IO) {
        val connection = itemImageURL.openConnection()
        connection.connect()

        val input: InputStream = connection.getInputStream()
        val myBitmap: Bitmap = BitmapFactory.decodeStream(input)

        val system: Resources = Resources.getSystem()

        val bitmapDrawable = BitmapDrawable(system,  myBitmap)
        bitmapDrawable.bitmap.setDensityFromScale(2.0);

        return@withContext bitmapDrawable
    }

    fun percentageIndexOf(percentagePosition: Int?, arraySize: Int): Int
    {
        return if (percentagePosition != null && arraySize > 0 )
        {
            // Integer math truncates, so 50 percent of 7 items gives 350 / 100 = 3. A position of
            // 100 gives 7, which the clamp below turns into the last index, 6. A null position or
            // an empty array gives -1.
            val index = (percentagePosition * arraySize) / 100
            // protect against out of bounds
            index.coerceAtMost(arraySize - 1)
        }  else - 1
    }

    fun posToBias(pos: Int?): Float
    {
        return if (pos != null)
        {
            // Values above maxPosValue are capped, so 150 becomes 1.0 and 25 becomes 0.25. A null
            // position gives a random bias in [0, 1).
            min(pos, maxPosValue).toFloat() / 100
        }
        else {
            Random.nextFloat()
        }
    }

}
