// Part of the stand-in backend (see BackendServer.kt): the data it starts with, so that the app
// shows something.
package backend

import app.quanonex.church.model.Bank
import app.quanonex.church.model.Charity
import app.quanonex.church.model.Event
import app.quanonex.church.model.Fundraiser
import app.quanonex.church.model.PaymentMethod
import app.quanonex.church.model.PaymentMethodProvider

import org.joda.time.DateTime

/**
 * One church with its home group, a few users (all with [PASSWORD]), groups, posts and events,
 * the charities, a fundraiser, banks and payment methods.
 */
object Seed {

    const val PASSWORD = "Welcome123"

    /**
     * E-mail address, first name, last name of the seeded users; the first is the church's admin.
     */
    val ACCOUNTS = listOf(
        Triple("admin@church.example", "Anna", "de Vries"),
        Triple("jan@church.example", "Jan", "Jansen"),
        Triple("maria@church.example", "Maria", "van den Berg"),
    )

    fun seed(store: Store) {
        store.addGroup("Church", "Everyone in the church", isRestricted = false, isStartGroup = false,
            isHomeGroup = true, memberIds = emptyList(), adminIds = emptyList())
        val ids = ACCOUNTS.mapIndexed { i, (email, first, last) ->
            store.addAccount(email, PASSWORD, first, last, isApproved = true, isAdmin = i == 0, mfaPhoneNumber = null,
                balance = if (i == 0) 25.0 else 10.0)
        }
        val (admin, jan, maria) = ids
        store.homeGroup.members[admin]?.isAdmin = true
        val youth = store.addGroup("Youth", "For everyone from 12 to 18", false, false, false, listOf(jan), listOf(admin))
        val choir = store.addGroup("Choir", "We sing on Sundays", false, true, false, listOf(maria), listOf(maria))
        store.addGroup("Elders", "The church council", true, false, false, emptyList(), listOf(admin))

        val now = DateTime.now()
        store.addPost(store.homeGroup.id, admin, "Welcome to the app of our church!", now.minusDays(2))
        store.addPost(youth, jan, "Who joins the youth evening on Friday?", now.minusDays(1))
        store.addPost(choir, maria, "Rehearsal moves to Thursday this week.", now.minusHours(3))

        listOf(
            Triple(store.homeGroup.id, "Sunday service", now.plusDays(3).withTime(10, 0, 0, 0)),
            Triple(youth, "Youth evening", now.plusDays(5).withTime(19, 30, 0, 0)),
            Triple(choir, "Choir rehearsal", now.plusDays(4).withTime(20, 0, 0, 0)),
        ).forEach { (groupId, title, start) ->
            val event = Event(store.newId(), groupId, title, start, start, start.plusHours(2), false, null, "Church hall", emptyList())
            store.events[event._id] = event
        }

        store.charities += listOf(
            Charity(store.newId(), "DEFAULT_CHARITY"),
            Charity(store.newId(), "Food bank"),
            Charity(store.newId(), "Mission abroad"),
        )
        Fundraiser(store.newId(), "New organ", "Help us replace the church organ.", emptyList(), emptyList(),
            emptyList(), emptyList(), 12).also { store.fundraisers[it._id] = it }
        store.banks += listOf(
            Bank("ABN AMRO", "ABNANL2A"),
            Bank("ING", "INGBNL2A"),
            Bank("Rabobank", "RABONL2U"),
            Bank("ASN Bank", "ASNBNL21"),
        )
        store.paymentMethods += listOf(
            PaymentMethod("IDEAL", "iDEAL", "", 0.29, null, listOf(
                PaymentMethodProvider("ideal_ABNANL2A", "ABN AMRO", 0.29, null),
                PaymentMethodProvider("ideal_INGBNL2A", "ING", 0.29, null),
            )),
            PaymentMethod("CREDIT_CARD", "Credit card", "", 0.25, 1.8, null),
        )
    }
}
