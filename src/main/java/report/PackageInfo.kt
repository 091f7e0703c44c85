/*
 * One package entry of a report; the nullable fields stay null when their JSON key is missing or
 * null.
 */
package report

data class PackageInfo(
    val language: String,
    val appVersion: String?,
    val appBuildVersion: String?,
    val sdkVersion: String,
    val sdkCodeVersion: Long,
    val bundle: String?,
    val engine: String,
    val installationSource: String,
    val events: ArrayList<String>?
)
