/*
 * Shared test helpers. They start the local art server and point ApiProvider at its HTTP and
 * websocket URLs, optionally on an edited copy of its catalogue. They also seed the SpHelper flags
 * that make the app treat the user as returning, and empty FileProvider's static root cache
 * between tests. The last helper finds a fragment anywhere in an activity's fragment tree once its
 * view exists.
 */
package com.obvinix.ai.art

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.file.Files
import java.nio.file.Paths
import stubs.server.ArtServer
import unnamed.ApiProvider
import unnamed.AppKeys
import unnamed.SpHelper

/** Starts the stand-in art API server on free ports and points the app at it. */
fun startArtServer(): ArtServer = ArtServer().start(0).also {
    // Port 0 leaves the port choice to start, so the URLs can only be read from the running
    // server.
    ApiProvider.baseUrl = it.baseUrl()
    ApiProvider.wsBase = it.wsUrl()
}

/** [startArtServer] on a copy of the stand-in's data files whose catalogue [edit] changes first. */
fun startArtServer(edit: (JsonObject) -> Unit): ArtServer {
    // The data is copied into a fresh temporary directory, so edits never touch the shared data
    // files.
    val (data, dir) = Paths.get("stubs/server") to Files.createTempDirectory("art-data")
    Files.copy(data.resolve("sensitive-words.txt"), dir.resolve("sensitive-words.txt"))
    // The catalogue is parsed, handed to edit to change in place, and then written back as compact
    // JSON.
    val catalogue = JsonParser.parseString(Files.readString(data.resolve("catalogue.json"))).asJsonObject.also(edit)
    Files.writeString(dir.resolve("catalogue.json"), catalogue.toString())
    return ArtServer(dir).start(0).also { ApiProvider.baseUrl = it.baseUrl(); ApiProvider.wsBase = it.wsUrl() }
}

/** A returning user: the guide is done and today's subscription prompt has been shown. */
fun markReturningUser() {
    SpHelper.getInstance()!!.putBoolean(AppKeys.getNewFunctionKey(), true)
    // Stores the current time under this key, which marks today's prompt as already shown.
    SpHelper.getInstance()!!.putLong("ToDay_ISFRST_OPEN_TIME", System.currentTimeMillis())
}

/** FileProvider keeps the first test's file roots: drop them so each test's own are read. */
fun clearFileProviderCache() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

/** The first [type] among the activity's fragments and their children, once its view exists. */
fun <F : Fragment> findFragment(activity: FragmentActivity, type: Class<F>): F {
    // Depth-first walk: each fragment is checked before its children, and the first match anywhere
    // wins.
    fun walk(list: List<Fragment>): F? =
        list.firstNotNullOfOrNull { if (type.isInstance(it)) type.cast(it) else walk(it.childFragmentManager.fragments) }
    // The wait is on the view and not just the fragment, because a fragment can be added before
    // its view is created.
    waitUntil { walk(activity.supportFragmentManager.fragments)?.view != null }
    // Walks the tree again after the wait; the wait proved a match exists, so the !! holds.
    return walk(activity.supportFragmentManager.fragments)!!
}
