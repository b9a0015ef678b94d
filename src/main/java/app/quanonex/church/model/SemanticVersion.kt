/*
 * Parses a dotted version string into major, minor and patch numbers, and orders versions by them
 * in that order. Missing parts count as zero, so "2" equals "2.0.0", while toString still returns
 * the string as given.
 */
package app.quanonex.church.model

data class SemanticVersion(
    val versionString: String
): Comparable<SemanticVersion> {

    val major: Int
    val minor: Int
    val patch: Int

    init {
        // Parts after the third are ignored. A non-numeric part, as in "1.2-beta", makes toInt
        // throw during construction.
        val splits = versionString.split(".")
        major = splits.getOrNull(0)?.toInt() ?: 0
        minor = splits.getOrNull(1)?.toInt() ?: 0
        patch = splits.getOrNull(2)?.toInt() ?: 0
    }

    override fun compareTo(other: SemanticVersion): Int {
        if (major > other.major) return 1
        if (major < other.major) return -1
        if (minor > other.minor) return 1
        if (minor < other.minor) return -1
        if (patch > other.patch) return 1
        if (patch < other.patch) return -1
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares numbers rather than versionString, so "1.0" equals "1.0.0".
        if (other == null || SemanticVersion::class.java != other.javaClass) return false
        return compareTo(other as SemanticVersion) == 0
    }

    /**
     * Hashes the numbers, as equals compares them, so "1.0" and "1.0.0" hash alike.
     */
    override fun hashCode(): Int {
        return Triple(major, minor, patch).hashCode()
    }

    override fun toString(): String {
        return versionString
    }
}
