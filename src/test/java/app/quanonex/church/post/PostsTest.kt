/*
 * Robolectric tests of the My Church posts feed, signed in as the second seeded account. That
 * account is a member of a "Bible study" group, which is selected as the My Church group. Each
 * test seeds records through `server.withStore`, builds each screen from the intent the previous
 * screen started, and drives it by clicking views and menu items. `waitUntil` idles the main
 * looper in 50 ms steps until a condition holds. Results are checked both in the backend store and
 * in the local post list that `posts()` reads from the post repository.
 */
package app.quanonex.church.post

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.quanonex.church.choosemedia.ChooseMediaItem
import app.quanonex.church.choosemedia.ChooseMediaViewImpl
import app.quanonex.church.choosemedia.toChooseMediaItems
import app.quanonex.church.common.ui.media.ImageAndVideoView
import app.quanonex.church.common.ui.sheet.ShareSheet
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.fullscreenmediagallery.FullscreenMediaGalleryViewImpl
import app.quanonex.church.group.detail.GroupDetailParameters
import app.quanonex.church.group.detail.GroupDetailViewImpl
import app.quanonex.church.model.Image
import app.quanonex.church.model.LikeType
import app.quanonex.church.model.LinkPreview
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.MimeType
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.post.detail.PostDetailViewImpl
import app.quanonex.church.reportugc.ReportUGCViewImpl
import backend.Store
import com.squareup.moshi.Types
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.shadows.ShadowDialog
import android.view.View
import android.widget.TextView
import app.quanonex.church.Application
import app.quanonex.church.R
import app.quanonex.church.common.ui.BetterEditText
import app.quanonex.church.main.MainViewImpl
import app.quanonex.church.pdf.pdfBytes
import app.quanonex.church.post.creatoredit.CreateOrEditPostViewImpl
import app.quanonex.church.descendants
import app.quanonex.church.texts
import backend.BackendServer
import backend.Seed
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Posts on the My Church tab, from the main screen against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class PostsTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own server and freshly
     * seeded records.
     */
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication() as Application
    private val email = Seed.ACCOUNTS[1].first
    /**
     * These seeding calls run while the instance is built, before start(), so they write straight
     * to the store.
     */
    private val userId = server.withStore { accountByEmail(email)!!.id }
    private val groupId = server.seedGroup("Bible study", memberIds = listOf(userId))

    @Before fun start() {
        // The server must be running before sign-in, and the group is selected afterwards so that
        // the My Church tab loads this group's feed.
        server.start()
        runBlocking { app.sessionRepository.signIn(email, Seed.PASSWORD) }
        app.groupRepository.selectedMyChurchGroupId = groupId
    }

    @After fun stop() = server.stop()

    @Test
    fun aWrittenPostReachesTheBackendAndTakesTheDraftsPlace() {
        val main = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        val composer = compose(main, "Who joins on Friday?")
        // The PDF is picked through the system chooser; its thumbnail is made before the post can be done.
        composer.findViewById<View>(R.id.createOrEditPostSelectPdfButton).performClick()
        val chooser = shadowOf(composer).nextStartedActivityForResult
        val file = File(app.filesDir, "letter.pdf").apply { writeBytes(pdfBytes()) }
        shadowOf(composer).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val toolbar = composer.findViewById<Toolbar>(R.id.toolbar)
        waitUntil {
            composer.findViewById<TextView>(R.id.pdf_view_name_text_view).text == "letter.pdf" &&
                toolbar.menu.findItem(R.id.create_or_edit_post_done)?.isEnabled == true
        }
        // Tapping Done is what starts the upload.
        shadowOf(composer).clickMenuItem(R.id.create_or_edit_post_done)

        // The local post changes from draft to sent once the upload finishes.
        waitUntil { posts().firstOrNull()?.isConcept == false }
        val stored = server.withStore { posts.values.single { it.message == "Who joins on Friday?" } }
        assertEquals(groupId, stored.groupId)
        assertEquals(listOf("letter.pdf"), stored.pdfs.map { it.name })
        server.withStore {
            assertArrayEquals(pdfBytes(), files[stored.pdfs.single().key]!!.bytes)
            assertTrue(stored.pdfs.single().imageKey in files)
        }
        // A single id equal to the backend's id means the sent post replaced the local draft
        // rather than being added beside it.
        assertEquals(listOf(stored.id), posts().map { it.id })
        assertTrue(texts(main).containsAll(listOf("Who joins on Friday?", "letter.pdf")))
    }

    @Test
    fun aGroupSharedIntoAGroupFromGroupDetailIsSentByTheMainScreenThatOpensAfter() {
        val youthId = server.withStore { groups.values.first { it.name == "Youth" }.id }
        runBlocking { app.groupRepository.loadGroupsIfAllowed() }
        // The detail screen reads its parameters as JSON from the "parameters" extra.
        val parameters = moshi.adapter(GroupDetailParameters::class.java).toJson(GroupDetailParameters(groupId = youthId))
        val detail = Robolectric.buildActivity(
            GroupDetailViewImpl::class.java, Intent(app, GroupDetailViewImpl::class.java).putExtra("parameters", parameters)
        ).setup().get()
        waitUntil { texts(detail).contains("Youth") }
        shadowOf(detail).clickMenuItem(R.id.group_detail_share)
        val sheet = ShadowDialog.getLatestDialog() as ShareSheet
        // Calls the sheet's callback directly with the user's group instead of tapping a row.
        sheet.onShareInGroupSelected!!(sheet.groups.first { it._id == groupId })
        sheet.dismiss()
        val composer = Robolectric.buildActivity(CreateOrEditPostViewImpl::class.java, shadowOf(detail).nextStartedActivity)
            .setup().get()
        shadowOf(composer).clickMenuItem(R.id.create_or_edit_post_done)
        // Right after Done, the post exists only as a local draft.
        assertTrue(posts().single().isConcept)

        // The composer goes on to the main screen; its My Church tab sends the draft it finds.
        val main = Robolectric.buildActivity(MainViewImpl::class.java, shadowOf(composer).nextStartedActivity).setup().get()
        waitUntil { posts().singleOrNull()?.isConcept == false }
        assertEquals(youthId, server.withStore { posts[posts().single().id]!!.sharedGroupId })
        waitUntil { texts(main).contains("Youth") }
    }

    @Test
    fun aPostTheBackendRefusesStaysAsADraftAndTheErrorShows() {
        val main = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        val composer = compose(main, "Too late")
        // Meanwhile the user was taken out of the group, so the backend refuses the post.
        server.withStore { groups[groupId]!!.members.remove(userId) }
        shadowOf(composer).clickMenuItem(R.id.create_or_edit_post_done)

        // Waits until the POST request was made and the local post is a draft that is no longer
        // marked as uploading.
        waitUntil { "POST v1/posts" in server.requests && posts().singleOrNull()?.let { it.isConcept && !it.hasStartedUploading } == true }
        // The screen in front shows why (here the composer, which Robolectric keeps resumed).
        val message = app.getString(R.string.error_forbidden_exception)
        waitUntil { listOf(main, composer).any { activity -> activity.window.decorView.descendants().any { it is TextView && it.text == message } } }
        assertEquals("Too late", posts().single().message)
    }

    @Test
    fun theFeedPagesOnFromTheLastPostAndStopsAfterAnEmptyPage() {
        // Two full pages: the third page comes back empty, and must not be asked for again.
        val now = DateTime.now()
        (1..20).forEach { server.withStore { addPost(groupId, userId, "Post $it", now.minusMinutes(it)) } }
        val main = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        val feed = main.findViewById<RecyclerView>(R.id.postsPageRecyclerView)
        waitUntil {
            // Scrolled to the end, the last post shows.
            feed.scrollToPosition((feed.adapter!!.itemCount - 1).coerceAtLeast(0))
            posts().size == 20 && !app.postRepository.getPostsInformation(groupId).isLoading
        }
        // Scrolls to the last of the 20 rows twenty times with idling in between, which gives any
        // further page request time to be sent.
        val settle = { repeat(20) { feed.scrollToPosition(19); ShadowLooper.idleMainLooper(); Thread.sleep(50) } }
        settle()
        val requests = pageRequests()
        settle()
        // An unchanged count of page requests across a second settle means the empty page stopped
        // the paging.
        assertEquals(requests, pageRequests())
        assertEquals((1..20).map { "Post $it" }, posts().map { it.message })
        assertTrue(texts(main).contains("Post 20"))
    }

    @Test
    fun aRowShowsThePostWholeAndATapOnAnImageOpensTheGallery() {
        val pdfPostId = server.withStore {
            // The PDF post only needs to show a name, so no file is stored under its key.
            addPost(groupId, userId, "Order of service").also { posts[it]!!.pdfs = listOf(RemotePdf("service.pdf", "Service.pdf", null, 2048)) }
        }
        val sharedGroupId = server.seedGroup("Choir of the week", "We sing on Sundays", memberIds = listOf(userId))
        val fundraiser = server.withStore { fundraisers.values.first() }
        server.withStore {
            addPost(groupId, userId, "Join the choir!").also { posts[it]!!.sharedGroupId = sharedGroupId }
            addPost(groupId, userId, "Read this").also { posts[it]!!.sharedPostId = pdfPostId }
            addPost(groupId, userId, "Give to the church").also { posts[it]!!.contentType = PostContentType.GIVING }
            addPost(groupId, userId, "Give to the roof").also {
                posts[it]!!.contentType = PostContentType.GIVING
                posts[it]!!.fundraiserId = fundraiser._id
            }
            addPost(groupId, userId, "Look here").also {
                posts[it]!!.linkPreviews = listOf(LinkPreview("https://example.org", "https://example.org", "Example site", null, null))
            }
            addPost(groupId, userId, "Find your group").also { posts[it]!!.contentType = PostContentType.DISCOVER_GROUPS }
            addPost(groupId, userId, "Photos").also { posts[it]!!.images = listOf(Image("photo.jpg", null, 10, 10)) }
        }
        val main = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        waitUntil { posts().size == 8 }
        val feed = main.findViewById<RecyclerView>(R.id.postsPageRecyclerView)
        // Every row, scrolled into view in turn.
        val texts = (0 until 8).flatMap { feed.scrollToPosition(it); repeat(3) { ShadowLooper.idleMainLooper() }; texts(main) }.toSet()
        assertTrue(texts.toString(), texts.containsAll(listOf(
            "Service.pdf", "Show original post", "Choir of the week", "We sing on Sundays",
            app.getString(R.string.giving_charities_view_description), fundraiser.name, "Example site",
            app.getString(R.string.shared_discover_groups_text), "Comment", "Share",
        )))

        feed.scrollToPosition(posts().indexOfFirst { it.message == "Photos" })
        repeat(3) { ShadowLooper.idleMainLooper() }
        // Takes the first visible image view, which is on the Photos row scrolled to above.
        main.window.decorView.descendants().first { it is ImageAndVideoView && it.isShown }
            .findViewById<View>(R.id.imageOrVideoImageView).performClick()
        assertEquals(FullscreenMediaGalleryViewImpl::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aDiscoverGroupsPostOpensTheDiscoverTab() {
        server.withStore { addPost(groupId, userId, "Find your group").also { posts[it]!!.contentType = PostContentType.DISCOVER_GROUPS } }
        val main = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        waitUntil { main.findViewById<View>(R.id.shared_discover_groups_view_action_button)?.isShown == true }
        main.findViewById<View>(R.id.shared_discover_groups_view_action_button).performClick()
        // The discover button starts another main screen, and that screen must open on the
        // Discover tab.
        val next = Robolectric.buildActivity(MainViewImpl::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(R.id.discover, next.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId)
    }

    @Test
    fun aLikeShowsAtOnceIsRolledBackOnFailureAndTheLikesCanBeSeen() {
        val postId = server.seedPost(groupId, userId, "Like me")
        val main = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        waitUntil { texts(main).contains("Like me") }
        main.findViewById<View>(R.id.post_toolbar_view_like_button).performClick()
        // Both the backend record and the "1 like" label must reflect the like.
        waitUntil { server.withStore { posts[postId]!!.likes[userId] } == LikeType.LIKE && texts(main).contains("1 like") }

        main.findViewById<View>(R.id.post_toolbar_view_likes_text_view).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val likes = ShadowDialog.getLatestDialog() as AlertDialog
        // The first row of the likers list is the signed-in seeded user's name.
        assertEquals("Jan Jansen", likes.listView.adapter.getItem(0))
        likes.dismiss()

        // The backend refuses to take the like back (the post is gone): the like shows again.
        server.withStore { posts.remove(postId) }
        main.findViewById<View>(R.id.post_toolbar_view_like_button).performClick()
        // Exactly one DELETE request must be made, so the failure is not retried.
        waitUntil { server.requests.count { it.startsWith("DELETE v1/posts/$postId/likes") } == 1 }
        waitUntil { posts().single().likes?.likeFromSignedInUser == LikeType.LIKE && texts(main).contains("1 like") }
    }

    @Test
    fun theWriterEditsSharesAndDeletesThePostAndEditsAndDeletesOwnComments() {
        val postId = server.seedPost(groupId, userId, "My own post")
        val commentId = server.withStore {
            newId().also { comments[it] = Store.CommentRecord(it, postId, userId, "My comment", DateTime.now()) }
        }
        val main = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        waitUntil { texts(main).contains("My own post") }
        main.findViewById<View>(R.id.post_toolbar_view_comment_button).performClick()
        val detail = Robolectric.buildActivity(PostDetailViewImpl::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitUntil { texts(detail).contains("My comment") }
        val menu = detail.findViewById<Toolbar>(R.id.toolbar).menu
        assertEquals(
            listOf(R.id.post_detail_edit, R.id.post_detail_share, R.id.post_detail_delete),
            (0 until menu.size()).map { menu.getItem(it).itemId }
        )

        shadowOf(detail).clickMenuItem(R.id.post_detail_edit)
        val edit = shadowOf(detail).nextStartedActivity
        assertEquals(CreateOrEditPostViewImpl::class.java.name, edit.component!!.className)
        val composer = Robolectric.buildActivity(CreateOrEditPostViewImpl::class.java, edit).setup().get()
        composer.findViewById<BetterEditText>(R.id.createOrEditPostMessageTextField).setText("My edited post")
        shadowOf(composer).clickMenuItem(R.id.create_or_edit_post_done)
        // The edit must reach the backend and show on the detail screen that is still open.
        waitUntil { server.withStore { posts[postId]!!.message } == "My edited post" && texts(detail).contains("My edited post") }
        // Shared into another of the user's groups (not the post's own), as a new post.
        shadowOf(detail).clickMenuItem(R.id.post_detail_share)
        val sheet = ShadowDialog.getLatestDialog() as ShareSheet
        // The share sheet offers the user's other group but not the group the post is already in.
        assertTrue(sheet.groups.map { it.name }.let { "Youth" in it && "Bible study" !in it })
        sheet.onShareInGroupSelected!!(sheet.groups.first { it.name == "Youth" })
        sheet.dismiss()
        val share = Robolectric.buildActivity(CreateOrEditPostViewImpl::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        shadowOf(share).clickMenuItem(R.id.create_or_edit_post_done)
        waitUntil { server.withStore { posts.values.any { it.sharedPostId == postId && groups[it.groupId]!!.name == "Youth" } } }

        detail.window.decorView.descendants().first { it is TextView && it.text == "My comment" }.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        val editText = ShadowDialog.getLatestDialog().window!!.decorView.descendants().first { it is EditText } as EditText
        editText.setText("My better comment")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { server.withStore { comments[commentId]?.message } == "My better comment" && texts(detail).contains("My better comment") }

        detail.window.decorView.descendants().first { it is TextView && it.text == "My better comment" }.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        confirmLatestDialog()
        waitUntil { server.withStore { comments[commentId] } == null && !texts(detail).contains("My better comment") }

        shadowOf(detail).clickMenuItem(R.id.post_detail_delete)
        confirmLatestDialog()
        // Deleting the post removes it from the backend, closes the detail screen and empties the
        // local list.
        waitUntil { server.withStore { posts[postId] } == null && detail.isFinishing && posts().isEmpty() }
    }

    @Test
    fun openingAnotherUsersPostMarksItReadClearsTheBadgeAndOffersAReport() {
        val adminId = server.withStore { accountByEmail(Seed.ACCOUNTS[0].first)!!.id }
        val postId = server.seedPost(groupId, adminId, "News from the board")
        server.withStore { notify(userId, "POST_PLACED_IN_GROUP", senderId = adminId, groupId = groupId, postId = postId) }
        val main = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        val navigation = main.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
        waitUntil { texts(main).contains("News from the board") && navigation.getBadge(R.id.my_church) != null }

        main.findViewById<RecyclerView>(R.id.postsPageRecyclerView).getChildAt(0).performClick()
        val detail = Robolectric.buildActivity(PostDetailViewImpl::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The read time is set on the backend's only notification, which was seeded above.
        waitUntil { server.withStore { notifications.single().readAt } != null && navigation.getBadge(R.id.my_church) == null }
        assertTrue(posts().single().isRead())

        val menu = detail.findViewById<Toolbar>(R.id.toolbar).menu
        assertEquals(listOf(R.id.post_detail_share, R.id.post_detail_report), (0 until menu.size()).map { menu.getItem(it).itemId })
        shadowOf(detail).clickMenuItem(R.id.post_detail_report)
        assertEquals(ReportUGCViewImpl::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSharedPostDeletedMeanwhileShowsAsDeletedAndATapOnItOpensNothing() {
        val adminId = server.withStore { accountByEmail(Seed.ACCOUNTS[0].first)!!.id }
        val originalId = server.seedPost(server.seedGroup("Elders", memberIds = listOf(adminId)), adminId, "Meeting at eight")
        server.withStore { addPost(groupId, userId, "Read this").also { posts[it]!!.sharedPostId = originalId } }
        val main = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        waitUntil { texts(main).contains("Meeting at eight") }

        // The original is deleted; opening the post that shares it fetches that post again, without it.
        server.withStore { posts.remove(originalId) }
        main.findViewById<RecyclerView>(R.id.postsPageRecyclerView).getChildAt(0).performClick()
        // Setting up the detail screen fetches the sharing post again, which updates the main feed
        // row to show the deleted placeholder.
        Robolectric.buildActivity(PostDetailViewImpl::class.java, shadowOf(main).nextStartedActivity).setup()
        val deleted = app.getString(R.string.post_content_deleted)
        waitUntil { texts(main).contains(deleted) && !texts(main).contains("Meeting at eight") }
        main.window.decorView.descendants().first { it is TextView && it.isShown && it.text == deleted }.performClick()
        ShadowLooper.idleMainLooper()
        // Null means tapping the deleted placeholder started no activity.
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun theMediaChosenForAPostStayChosenWhenTheChooserIsRecreated() {
        val main = Robolectric.buildActivity(MainViewImpl::class.java).setup().get()
        val composer = compose(main, "Photos of Sunday")
        val photo = LocalImage("Camera", "sunday.jpg", MimeType.JPEG, Uri.fromFile(File(app.filesDir, "sunday.jpg")), 0L, 10, 10)
        // The chooser passes its items as a JSON list of ChooseMediaItem in the CHOOSE_MEDIA_ITEMS
        // extra, both into the composer and back out.
        val items = moshi.adapter<List<ChooseMediaItem>>(Types.newParameterizedType(List::class.java, ChooseMediaItem::class.java))
        val chooseMedia = composer.findViewById<View>(R.id.createOrEditPostSelectMediaButton)
        chooseMedia.performClick()
        val first = shadowOf(composer).nextStartedActivityForResult
        shadowOf(composer).receiveResult(first.intent, Activity.RESULT_OK,
            Intent().putExtra(ChooseMediaViewImpl.CHOOSE_MEDIA_ITEMS, items.toJson(listOf(photo).toChooseMediaItems())))
        ShadowLooper.idleMainLooper()

        // Opened again, the chooser shows the photo as chosen, also once Android has recreated it.
        chooseMedia.performClick()
        val again = shadowOf(composer).nextStartedActivityForResult
        assertEquals(ChooseMediaViewImpl::class.java.name, again.intent.component!!.className)
        // recreate() destroys the activity and builds it again from its saved state, as on a
        // configuration change.
        val chooser = Robolectric.buildActivity(ChooseMediaViewImpl::class.java, again.intent).setup().recreate().get()
        ShadowLooper.idleMainLooper()
        chooser.findViewById<View>(R.id.chooseMediaFinishButton).performClick()
        val result = shadowOf(chooser).resultIntent.getStringExtra(ChooseMediaViewImpl.CHOOSE_MEDIA_ITEMS)!!
        // Only the URIs are compared, so the item must survive the round trip through JSON and
        // recreation.
        assertEquals(listOf(photo.uri), items.fromJson(result)!!.map { it.uri })
    }

    /**
     * Waits for the latest dialog to show, then presses the button in its negative slot, which
     * confirms in these dialogs.
     */
    private fun confirmLatestDialog() {
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
    }

    /**
     * Reads the group's local post list from the repository, not from the backend.
     */
    private fun posts() = app.postRepository.getPostsInformation(groupId).posts

    /**
     * Counts only log entries that exactly equal "GET v1/posts".
     */
    private fun pageRequests() = server.requests.count { it == "GET v1/posts" }

    /** Opens the composer from My Church's create button and writes [message]. */
    private fun compose(main: MainViewImpl, message: String): CreateOrEditPostViewImpl {
        waitUntil { main.findViewById<View>(R.id.postsPageCreatePostButton).isShown }
        main.findViewById<View>(R.id.postsPageCreatePostButton).performClick()
        val composer = Robolectric.buildActivity(CreateOrEditPostViewImpl::class.java, shadowOf(main).nextStartedActivity)
            .setup().get()
        composer.findViewById<BetterEditText>(R.id.createOrEditPostMessageTextField).setText(message)
        return composer
    }

    /**
     * Polls for up to 20 seconds. If time runs out, the final check fails with the local post
     * count and the server's request log.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        assertTrue("posts ${posts().size}, requests ${server.requests}", condition())
    }

    /**
     * Collects the texts of every view under the activity's window.
     */
    private fun texts(activity: Activity): List<String> = texts(activity.window.decorView)
}
