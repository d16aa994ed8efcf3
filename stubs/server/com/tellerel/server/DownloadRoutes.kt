// Stand-in for the app's server: the game APK files that the download button fetches.
package com.tellerel.server

import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.random.Random

/** "apk": an APK (a zip archive) made at start from random bytes; db["apk"] holds its bytes. */
fun StubServer.downloadRoutes() {
    val apk = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("classes.dex"))
            zip.write(Random.nextBytes(200 * 1024))
        }
    }.toByteArray()
    db["apk"] = apk
    route("apk") { Raw(apk, "application/vnd.android.package-archive") }
}
