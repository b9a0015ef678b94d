package app.quanonex.church.linkpreview

import app.quanonex.church.api.linkpreview.LinkPreviewApiImpl
import app.quanonex.church.repository.SessionRepository

/**
 * Holds the client that fetches link previews, with the signed-in user's access token.
 */
class LinkPreviewRepository(val linkPreviewApi: LinkPreviewApiImpl) : SessionRepository.Observer {

    /**
     * A null token is passed on unchanged.
     */
    override fun onAccessTokenUpdated(accessToken: String?) {
        linkPreviewApi.setAccessToken(accessToken)
    }
}
