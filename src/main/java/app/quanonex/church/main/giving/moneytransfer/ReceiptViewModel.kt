/*
 * Sealed base for receipt rows. Each row gets a random Int id, which the subclasses' data-class
 * equality ignores.
 */
package app.quanonex.church.main.giving.moneytransfer

import kotlin.random.Random

sealed class ReceiptViewModel(val id: Int = Random.nextInt())
