/*
 * A Glide bitmap transformation that rounds all four corners by the same radius. equals, hashCode
 * and the disk cache key all include the radius, so results for different radii are cached
 * separately.
 */
package app.quanonex.church.common.ui

import android.graphics.Bitmap

import app.quanonex.church.model.CornerRadius

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * A Glide transformation that rounds the corners of the image with [cornerRadius], in pixels.
 */
class RoundedCorners(private val cornerRadius: CornerRadius) : BitmapTransformation() {

    /**
     * outWidth and outHeight are ignored; the bitmap is rounded at its own size.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, cornerRadius.radius, cornerRadius.radius, cornerRadius.radius, cornerRadius.radius)

    override fun equals(other: Any?): Boolean = other is RoundedCorners && other.cornerRadius == cornerRadius

    /**
     * Matches equals: equal radii give equal hashes.
     */
    override fun hashCode(): Int = ID.hashCode() * 31 + cornerRadius.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(CHARSET))
        // The radius is written as its four float bytes, so 8f and 12f give different keys.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(cornerRadius.radius).array())
    }

    private companion object {
        /**
         * Identifies the transformation in both the hash and the cache key; changing it means
         * results cached under the old key are no longer found.
         */
        const val ID = "app.quanonex.church.common.ui.RoundedCorners"
    }
}
