/*
 * Wraps Glide so image views and coroutines can load images with shared defaults and without
 * throwing. The glide function returns a request manager only for a usable context, and gives
 * every request it creates a 30 second network timeout. The image view loaders build a request on
 * top of that manager, add transforms, an optional cross-fade and listeners, and return the
 * manager so the caller can later pass it to clear. The suspend loaders turn Glide's listener
 * callbacks into a resumed or failed continuation. Load errors inside the view loaders are caught
 * and printed, never rethrown.
 */
package app.quanonex.church.common.extension.glide

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.dimen
import app.quanonex.church.common.ui.RoundedCorners
import app.quanonex.church.model.CornerRadius
import app.quanonex.church.model.LocalImageOrVideo
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Clearing through the manager cancels any pending load bound to this view; with a null manager
 * only the drawable reset can happen.
 */
fun ImageView.clear(
    requestManager: RequestManager?,
    resetImageDrawable: Boolean = true,
) {
    if (requestManager != null) {
        try {
            requestManager.clear(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    if (resetImageDrawable) {
        setImageDrawable(null)
    }
}

/**
 * Returns null for a null context or a destroyed or finishing activity, because Glide.with rejects
 * a destroyed activity with an exception.
 */
fun glide(context: Context?): RequestManager? =
    if (context != null && isValidContextForGlide(context)) {
        Glide.with(context).apply {
            // Network loads time out after 30 seconds
            setDefaultRequestOptions(RequestOptions().set(HttpGlideUrlLoader.TIMEOUT, 30_000))
        }
    } else {
        null
    }

private fun isValidContextForGlide(context: Context?): Boolean {
    if (context is Activity) {
        val activity = context
        return !activity.isDestroyed && !activity.isFinishing
    }
    // Non-activity contexts, such as the application context, are always accepted.
    return true
}

/**
 * Returns the manager used, or null when no manager could be made or building the request threw,
 * so callers can tell whether a load was started.
 */
fun ImageView.loadImage(
    url: Any?,
    cornerRadius: CornerRadius? = null,
    transformation: BitmapTransformation? = null,
    animated: Boolean = false,
    onLoadFailed: (GlideException?.() -> Unit)? = null,
    onResourceReady: (() -> Boolean)? = null,
): RequestManager? {
    try {
        val requestManager = glide(this.context) ?: return null
        val requestOptions =
            RequestOptions().run {
                when {
                    // MultiTransformation applies its parts in order, so the caller's transform
                    // runs first and the rounded corners are cut from its result.
                    cornerRadius != null && transformation != null ->
                        transform(
                            MultiTransformation(
                                transformation,
                                RoundedCorners(
                                    cornerRadius,
                                ),
                            ),
                        )
                    cornerRadius != null -> transform(RoundedCorners(cornerRadius))
                    transformation != null -> transform(transformation)
                    else -> this
                }
            }
        var requestBuilder =
            requestManager
                .asDrawable()
                .load(url)
                .apply(requestOptions)
        if (animated) {
            val drawableTransitionOptions =
                DrawableTransitionOptions()
                    .crossFade(300)
            requestBuilder = requestBuilder.transition(drawableTransitionOptions)
        }

        when {
            // A listener is added only when a callback exists; if onResourceReady returns true,
            // Glide treats the image as handled and does not set it on this view, while without
            // that callback false is returned and the image is shown.
            onResourceReady != null || onLoadFailed != null ->
                requestBuilder =
                    requestBuilder.setRequestListener(
                        onResourceReady = { onResourceReady?.invoke() ?: false },
                        onLoadFailed = { error -> onLoadFailed?.invoke(error) },
                    )
        }
        requestBuilder.into(this)
        return requestManager
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * Decodes at a fixed square size from the card media dimension, and with disk caching off no cache
 * entry is written or read for the local file.
 */
fun ImageView.loadLocalImageOrVideo(localImageOrVideo: LocalImageOrVideo) {
    try {
        glide(this.context)?.let { requestManager ->
            val size = dimen(R.dimen.card_media_image_size)
            val url = localImageOrVideo.uri
            requestManager
                .asDrawable()
                .load(url)
                .override(size, size)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(this)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun ImageView.loadThumbnail(
    url: Any?,
    animated: Boolean = false,
    onFailed: (GlideException?.() -> Unit)? = null,
): RequestManager? {
    try {
        val requestManager = glide(this.context) ?: return null
        var requestBuilder = requestManager.asDrawable().load(url)
        // Circle crop is always applied to thumbnails, regardless of animation or callback.
        requestBuilder = requestBuilder.circleCrop()
        if (animated) {
            val drawableTransitionOptions =
                DrawableTransitionOptions()
                    .crossFade(300)
            requestBuilder = requestBuilder.transition(drawableTransitionOptions)
        }
        if (onFailed != null) {
            // The helper hands the callback a non-null exception and returns true, so the view's
            // own failure handling is skipped.
            requestBuilder = requestBuilder.onLoadFailed(onFailed)
        }
        requestBuilder.into(this)
        return requestManager
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * Suspends until the drawable is ready or fails; submit loads without a view target, and a failure
 * is rethrown to the caller as the GlideException.
 */
suspend fun RequestManager.loadImage(url: GlideUrl): Drawable =
    suspendCoroutine { continuation ->
        val requestBuilder = asDrawable().load(url)
        requestBuilder
            .setRequestListener(
                onResourceReady = {
                    continuation.resume(it)
                    true
                },
                onLoadFailed = { continuation.resumeWithException(it) },
            )
            .submit()
    }

/**
 * Same flow as the drawable loader, but decodes the uri to a bitmap.
 */
suspend fun RequestManager.loadImage(uri: Uri): Bitmap =
    suspendCoroutine { continuation ->
        val requestBuilder = asBitmap().load(uri)
        requestBuilder
            .setRequestListener(
                onResourceReady = {
                    continuation.resume(it)
                    true
                },
                onLoadFailed = { continuation.resumeWithException(it) },
            )
            .submit()
    }

/**
 * Reacts only to failures; onResourceReady returns false so the resource still reaches the target
 * as usual.
 */
fun <T: Any> RequestBuilder<T>.onLoadFailed(onLoadFailed: (GlideException) -> Unit) =
    addListener(object : RequestListener<T> {
        override fun onLoadFailed(
            glideException: GlideException?,
            model: Any?,
            target: Target<T>,
            isFirstResource: Boolean,
        ): Boolean{
            // A null exception from Glide is replaced with a new one, so the callback always
            // receives a non-null error.
            onLoadFailed(glideException ?: GlideException("Loading the image failed."))
            return true
        }
        override fun onResourceReady(
            resource: T,
            model: Any,
            target: Target<T>?,
            dataSource: DataSource,
            isFirstResource: Boolean,
        ) = false
    })

/**
 * Whatever Boolean the success callback returns goes straight back to Glide and decides whether
 * the target still receives the resource.
 */
fun <T: Any> RequestBuilder<T>.setRequestListener(
    onResourceReady: (T) -> Boolean,
    onLoadFailed: (GlideException) -> Unit,
) =
    addListener(object : RequestListener<T> {
        override fun onLoadFailed(
            glideException: GlideException?,
            model: Any?,
            target: Target<T>,
            isFirstResource: Boolean,
        ): Boolean {
            onLoadFailed(glideException ?: GlideException("Loading the image failed."))
            return true
        }
        override fun onResourceReady(
            resource: T,
            model: Any,
            target: Target<T>?,
            dataSource: DataSource,
            isFirstResource: Boolean,
        ) = onResourceReady(resource)
    })
