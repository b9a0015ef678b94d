package app.quanonex.church.repository

import app.quanonex.church.api.UGCReportApi

/**
 * The UGCReportRepository handles the creation of UGC reports.
 *
 * @param ugcReportApi The API used to make calls to the UGC report backend.
 */
class UGCReportRepository(
    private val ugcReportApi: UGCReportApi,
    private val session: Session,
):
    SessionRepository.Observer {

    /**
     * Create a UGC report.
     *
     * @param reason The reason of the report.
     * @param postId The ID of the post.
     * @param userId The ID of the user.
     */
    suspend fun createUGCReport(reason: String, postId: String, userId: String) {
        // The report call runs only through the session's token handling.
        session.withAccessToken {
            ugcReportApi.createUGCReport(reason, postId, userId)
        }
    }

    /**
     * The API is given every new token, so later reports are sent with the current one.
     */
    override fun onAccessTokenUpdated(accessToken: String?) {
        ugcReportApi.setAccessToken(accessToken)
    }
}
