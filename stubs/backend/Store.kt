// Part of the stand-in backend (see BackendServer.kt): its in-memory data and how the app's model
// types are made from it for the user who asks.
package backend

import app.quanonex.church.api.DonkeyApiErrorTypes
import app.quanonex.church.api.appinfo.AppInfoResponse
import app.quanonex.church.model.Address
import app.quanonex.church.model.Bank
import app.quanonex.church.model.Charity
import app.quanonex.church.model.Event
import app.quanonex.church.model.Fundraiser
import app.quanonex.church.model.Group
import app.quanonex.church.model.GroupMember
import app.quanonex.church.model.GroupMemberState
import app.quanonex.church.model.Image
import app.quanonex.church.model.LikeType
import app.quanonex.church.model.LinkPreview
import app.quanonex.church.model.NotificationSettings
import app.quanonex.church.model.PaymentMethod
import app.quanonex.church.model.PaymentStatus
import app.quanonex.church.model.PostFundraiser
import app.quanonex.church.model.RemotePdf
import app.quanonex.church.model.SignedInUser
import app.quanonex.church.model.TransactionType
import app.quanonex.church.model.User
import app.quanonex.church.model.Video
import app.quanonex.church.post.Post
import app.quanonex.church.post.PostContentType
import app.quanonex.church.post.PostLikeInfo
import app.quanonex.church.post.PostType
import app.quanonex.church.post.SharedGroup
import app.quanonex.church.user.MinimalUser

import org.joda.time.DateTime
import org.joda.time.LocalDate

import java.util.UUID

/**
 * Everything the stand-in knows. Routes and hooks use it under its own lock.
 */
class Store {

    class Account(
        val id: String,
        var emailAddress: String,
        var password: String,
        var isConfirmed: Boolean,
        var isApproved: Boolean,
        var isAdmin: Boolean,
        var mfaPhoneNumber: String?,
        var balance: Double,
        var firstName: String? = null,
        var lastName: String? = null,
        var image: Image? = null,
        var functions: List<String> = emptyList(),
        var about: String? = null,
        var birthday: LocalDate? = null,
        var address: Address? = null,
        var isEmailAddressHidden: Boolean = false,
        var mobilePhoneNumber: String? = null,
        var phoneNumber: String? = null,
    )

    class IssuedCode(val code: String, val expiresAt: Long)

    class MfaSession(val userId: String, val emailAddress: String, val expiresAt: Long)

    class GroupRecord(
        val id: String,
        var name: String,
        var description: String?,
        var image: Image?,
        var isRestricted: Boolean,
        var isStartGroup: Boolean,
        val isHomeGroup: Boolean,
        val members: LinkedHashMap<String, Member> = LinkedHashMap(),
    )

    class Member(var isAdmin: Boolean, var isApproved: Boolean)

    class PostRecord(
        val id: String,
        val groupId: String,
        val createdAt: DateTime,
        val creatorId: String,
        var contentType: PostContentType,
        var message: String?,
        var fundraiserId: String?,
        var sharedPostId: String?,
        var sharedGroupId: String?,
        var images: List<Image>,
        var videos: List<Video>,
        var pdfs: List<RemotePdf>,
        var linkPreviews: List<LinkPreview>,
        val likes: LinkedHashMap<String, LikeType> = LinkedHashMap(),
    )

    class CommentRecord(val id: String, val postId: String, val userId: String, var message: String, val createdAt: DateTime)

    class StoredFile(val contentType: String, val bytes: ByteArray)

    class NotificationRecord(
        val id: String,
        val userId: String,
        val createdAt: DateTime,
        var readAt: DateTime?,
        val type: String,
        val senderId: String?,
        val groupId: String?,
        val postId: String?,
        val commentId: String?,
        val likeType: LikeType?,
    )

    /**
     * Transactions paid together. A payment through the payment provider (billing stand-in) stays
     * IN_PROGRESS until a test marks it paid.
     */
    class Payment(
        val key: String,
        val userId: String,
        val externalTransactionKey: String?,
        val paymentMethod: String,
        val paymentMethodName: String?,
        val createdAt: DateTime,
        val transactions: List<TransactionRecord>,
        val transactionCosts: Double?,
        var status: PaymentStatus,
        val iban: String?,
        val numberOfDirectDebitTerms: Int?,
    )

    class TransactionRecord(
        val id: String,
        val type: TransactionType,
        val amount: Double,
        val charityId: String?,
        val fundraiserId: String?,
        val isCreatedByAdmin: Boolean = false,
    )

    val accounts = LinkedHashMap<String, Account>()
    val codes = mutableMapOf<Pair<String, String>, IssuedCode>()
    val lastCodes = mutableMapOf<String, String>()
    val mfaSessions = mutableMapOf<String, MfaSession>()
    val groups = LinkedHashMap<String, GroupRecord>()
    val posts = LinkedHashMap<String, PostRecord>()
    val comments = LinkedHashMap<String, CommentRecord>()
    val events = LinkedHashMap<String, Event>()
    val files = mutableMapOf<String, StoredFile>()
    val notifications = mutableListOf<NotificationRecord>()
    val notificationSettings = mutableMapOf<String, NotificationSettings>()
    val deviceTokens = mutableListOf<Map<String, Any?>>()
    val ugcReports = mutableListOf<Map<String, Any?>>()
    val deviceStatistics = mutableListOf<Map<String, Any?>>()
    val payments = mutableListOf<Payment>()
    val charities = mutableListOf<Charity>()
    val fundraisers = LinkedHashMap<String, Fundraiser>()
    val banks = mutableListOf<Bank>()
    val paymentMethods = mutableListOf<PaymentMethod>()
    var appInfo = AppInfoResponse("1.0.0", "1.0.0", "8.0.0", "https://play.google.com/store/apps/details?id=app.quanonex.church")

    val homeGroup: GroupRecord
        get() = groups.values.first { it.isHomeGroup }

    fun newId(): String = UUID.randomUUID().toString().replace("-", "").take(24)

    // region Accounts

    fun accountByEmail(emailAddress: String): Account? =
        accounts.values.firstOrNull { it.emailAddress.equals(emailAddress.trim(), ignoreCase = true) }

    fun addAccount(
        emailAddress: String,
        password: String,
        firstName: String?,
        lastName: String?,
        isApproved: Boolean,
        isAdmin: Boolean,
        mfaPhoneNumber: String?,
        balance: Double,
    ): String {
        val account = Account(newId(), emailAddress, password, true, false, isAdmin, mfaPhoneNumber, balance,
            firstName = firstName, lastName = lastName)
        accounts[account.id] = account
        if (isApproved) approve(account.id)
        return account.id
    }

    fun approve(userId: String) {
        val account = accounts[userId] ?: return
        account.isApproved = true
        groups.values.filter { it.isHomeGroup }.forEach { it.members.getOrPut(userId) { Member(false, true) }.isApproved = true }
    }

    /**
     * A new 6-digit code for the address and purpose ("confirm", "reset", "mfa"), kept as the last
     * code sent to it.
     */
    fun issueCode(emailAddress: String, purpose: String, lifetimeMillis: Long): String {
        val code = (100000 + java.util.Random().nextInt(900000)).toString()
        codes[emailAddress.lowercase() to purpose] = IssuedCode(code, System.currentTimeMillis() + lifetimeMillis)
        lastCodes[emailAddress.lowercase()] = code
        return code
    }

    /**
     * Uses up a code: 400 INVALID_CONFIRMATION_CODE when wrong, EXPIRED_CONFIRMATION_CODE when too
     * old.
     */
    fun useCode(emailAddress: String, purpose: String, code: String) {
        val issued = codes[emailAddress.lowercase() to purpose]
        if (issued == null || issued.code != code.trim()) throw ApiError(400, DonkeyApiErrorTypes.INVALID_CONFIRMATION_CODE)
        if (System.currentTimeMillis() >= issued.expiresAt) throw ApiError(400, DonkeyApiErrorTypes.EXPIRED_CONFIRMATION_CODE)
        codes.remove(emailAddress.lowercase() to purpose)
    }

    fun signedInUser(account: Account) = SignedInUser(
        _id = account.id,
        firstName = account.firstName,
        lastName = account.lastName,
        image = account.image,
        functions = account.functions,
        about = account.about,
        birthday = account.birthday,
        address = account.address,
        isEmailAddressHidden = account.isEmailAddressHidden,
        mobilePhoneNumber = account.mobilePhoneNumber,
        phoneNumber = account.phoneNumber,
        canCreateOrEditRestrictedGroups = account.isAdmin,
        canCreateOrEditStartGroups = account.isAdmin,
        canReportUGC = account.isApproved,
    )

    fun user(account: Account) = User(
        _id = account.id,
        firstName = account.firstName,
        lastName = account.lastName,
        image = account.image,
        functions = account.functions,
        about = account.about,
        birthday = account.birthday,
        address = account.address,
        isEmailAddressHidden = account.isEmailAddressHidden,
        mobilePhoneNumber = account.mobilePhoneNumber,
        phoneNumber = account.phoneNumber,
    )

    fun minimalUser(account: Account) = MinimalUser(
        id = account.id,
        firstName = account.firstName.orEmpty(),
        lastName = account.lastName.orEmpty(),
        image = account.image,
        functions = account.functions,
    )

    fun name(userId: String?): String? =
        accounts[userId]?.let { listOfNotNull(it.firstName, it.lastName).joinToString(" ").ifBlank { null } }

    // endregion

    // region Groups

    fun addGroup(
        name: String,
        description: String?,
        isRestricted: Boolean,
        isStartGroup: Boolean,
        isHomeGroup: Boolean,
        memberIds: List<String>,
        adminIds: List<String>,
    ): String {
        val group = GroupRecord(newId(), name, description, null, isRestricted, isStartGroup, isHomeGroup)
        (memberIds + adminIds).distinct().forEach { group.members[it] = Member(it in adminIds, true) }
        groups[group.id] = group
        return group.id
    }

    fun group(groupId: String): GroupRecord = groups[groupId] ?: throw ApiError(404, DonkeyApiErrorTypes.GROUP_NOT_FOUND)

    fun isApprovedMember(group: GroupRecord, userId: String) = group.members[userId]?.isApproved == true

    fun isGroupAdmin(group: GroupRecord, userId: String) =
        group.members[userId]?.let { it.isApproved && it.isAdmin } == true || accounts[userId]?.isAdmin == true

    /**
     * A restricted group is seen only by its members and the church's admins.
     */
    fun canSee(group: GroupRecord, userId: String) =
        !group.isRestricted || group.members.containsKey(userId) || accounts[userId]?.isAdmin == true

    fun groupFor(group: GroupRecord, userId: String): Group {
        val member = group.members[userId]
        return Group(
            _id = group.id,
            name = group.name,
            description = group.description,
            image = group.image,
            numberOfApprovedMembers = group.members.values.count { it.isApproved },
            numberOfUnreadPosts = notifications.count {
                it.userId == userId && it.readAt == null && it.type == "POST_PLACED_IN_GROUP" && it.groupId == group.id
            },
            canEdit = isGroupAdmin(group, userId),
            canCreateEvents = isGroupAdmin(group, userId),
            isRestricted = group.isRestricted,
            isStartGroup = group.isStartGroup,
            isHomeGroup = group.isHomeGroup,
            groupMemberState = when {
                member == null -> GroupMemberState.NONE
                member.isApproved -> GroupMemberState.APPROVED
                else -> GroupMemberState.PENDING
            },
        )
    }

    fun groupMember(userId: String, member: Member): GroupMember? {
        val account = accounts[userId] ?: return null
        return GroupMember(
            _id = userId,
            firstName = account.firstName.orEmpty(),
            lastName = account.lastName.orEmpty(),
            image = account.image,
            functions = account.functions,
            isAdmin = member.isAdmin,
            isApproved = member.isApproved,
        )
    }

    // endregion

    // region Posts

    fun addPost(groupId: String, creatorId: String, message: String, createdAt: DateTime = DateTime.now()): String {
        val post = PostRecord(newId(), groupId, createdAt, creatorId, PostContentType.NORMAL, message, null, null, null,
            emptyList(), emptyList(), emptyList(), emptyList())
        posts[post.id] = post
        return post.id
    }

    fun post(postId: String): PostRecord = posts[postId] ?: throw ApiError(404, DonkeyApiErrorTypes.POST_NOT_FOUND)

    /**
     * A post is seen by the approved members of its group.
     */
    fun canSee(post: PostRecord, userId: String) = groups[post.groupId]?.let { isApprovedMember(it, userId) } == true

    fun postFor(post: PostRecord, userId: String, withSharedPost: Boolean = true): Post {
        val creator = accounts[post.creatorId]
        return Post(
            id = post.id,
            groupId = post.groupId,
            type = PostType.USER,
            createdAt = post.createdAt,
            creatorId = post.creatorId,
            creatorName = name(post.creatorId),
            creatorImage = creator?.image,
            contentType = post.contentType,
            message = post.message,
            fundraiser = post.fundraiserId?.let { fundraisers[it] }?.let { PostFundraiser(it._id, it.name) },
            sharedPosts = if (withSharedPost) listOfNotNull(post.sharedPostId?.let { posts[it] }?.let { postFor(it, userId, false) }) else emptyList(),
            sharedPostId = post.sharedPostId,
            sharedGroup = post.sharedGroupId?.let { id ->
                groups[id]?.let { g ->
                    SharedGroup(g.id, g.name, g.description, g.image, groupFor(g, userId).groupMemberState)
                } ?: SharedGroup(id, "", isDeleted = true)
            },
            sharedGroupId = post.sharedGroupId,
            images = post.images,
            videos = post.videos,
            pdfs = post.pdfs,
            linkPreviews = post.linkPreviews,
            likes = PostLikeInfo(
                likeFromSignedInUser = post.likes[userId],
                totalLikeCount = post.likes.size,
                mostPopularLikes = post.likes.values.groupingBy { it }.eachCount().entries
                    .sortedByDescending { it.value }.map { it.key },
            ),
            commentCount = comments.values.count { it.postId == post.id },
            postPlacedInGroupNotificationId = notifications.firstOrNull {
                it.userId == userId && it.readAt == null && it.type == "POST_PLACED_IN_GROUP" && it.postId == post.id
            }?.id,
        )
    }

    // endregion

    // region Notifications

    fun notify(
        userId: String,
        type: String,
        senderId: String? = null,
        groupId: String? = null,
        postId: String? = null,
        commentId: String? = null,
        likeType: LikeType? = null,
    ) {
        if (userId == senderId) return
        notifications += NotificationRecord(newId(), userId, DateTime.now(), null, type, senderId, groupId, postId,
            commentId, likeType)
    }

    /**
     * A notification as the app's notifications.Notification reads it.
     */
    fun notificationJson(n: NotificationRecord): Map<String, Any?> = mapOf(
        "id" to n.id,
        "createdAt" to n.createdAt.toString(),
        "readAt" to n.readAt?.toString(),
        "type" to n.type,
        "sender" to n.senderId?.let { accounts[it] }?.let {
            mapOf("id" to it.id, "firstName" to it.firstName, "lastName" to it.lastName,
                "image" to it.image?.let { image -> mapOf("key" to image.key, "thumbnailKey" to image.thumbnailKey,
                    "width" to image.width, "height" to image.height) })
        },
        "group" to n.groupId?.let { groups[it] }?.let { mapOf("id" to it.id, "name" to it.name, "image" to it.image?.key?.let { key ->
            mapOf("key" to key, "thumbnailKey" to it.image?.thumbnailKey, "width" to it.image?.width, "height" to it.image?.height) }) },
        "post" to n.postId?.let { posts[it] }?.let { mapOf("id" to it.id, "creatorId" to it.creatorId, "type" to PostType.USER.name) },
        "commentId" to n.commentId,
        "likeType" to n.likeType?.name,
        "postIdOfFirstPostInHomeGroup" to null,
        "homeGroupId" to homeGroup.id,
        "numberOfOthers" to null,
    )

    // endregion

    // region Files

    /**
     * Stores an uploaded file under a new key, keeping its extension.
     */
    fun storeFile(part: Multipart.Part): String {
        val extension = part.fileName?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() }?.let { ".$it" }.orEmpty()
        val key = newId() + extension
        files[key] = StoredFile(part.contentType ?: "application/octet-stream", part.bytes)
        return key
    }

    fun storeImage(part: Multipart.Part, thumbnail: Multipart.Part?): Image {
        val size = imageSize(part.bytes)
        return Image(storeFile(part), thumbnail?.let { storeFile(it) }, size.first, size.second)
    }

    fun imageSize(bytes: ByteArray): Pair<Int, Int> = try {
        javax.imageio.ImageIO.read(bytes.inputStream())?.let { it.width to it.height } ?: (0 to 0)
    } catch (e: Exception) {
        0 to 0
    }

    // endregion
}
