/*
 * Turns FirebaseMessaging's callback-based token request into a suspend call.
 */
package app.quanonex.church.common.extension.firebase

import com.google.firebase.messaging.FirebaseMessaging

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Suspends until a listener fires, then returns the token string or rethrows the failure's
 * exception.
 */
suspend fun FirebaseMessaging.getTokenAsync() = suspendCoroutine<String> { continuation ->
    this
        .token
        .addOnSuccessListener { continuation.resume(it) }
    this
        .token
        .addOnFailureListener { continuation.resumeWithException(it) }
}
