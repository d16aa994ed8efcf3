// Stand-in for the app's server: the game APK files that the download button fetches.
package com.tellerel.server

import java.io.File

/** "apk": the APK that the build makes (target/app-resources.apk); db["apk"] holds its bytes. */
fun StubServer.downloadRoutes() {
    val apk = File("target/app-resources.apk").readBytes()
    db["apk"] = apk
    route("apk") { Raw(apk, "application/vnd.android.package-archive") }
}
