/*
 * The extra buttons an error or information message can show.
 */
package app.quanonex.church.donkey

enum class MessageButtonType {
    OPEN_SETTINGS,
    SEND_AGAIN
}
