/*
 * Integer state codes; UpdateManager compares DOWNLOADING with Play's install status.
 */
package com.dalnonia.update

object DownloadState {
    var DOWNLOADING: Int = 2
    var DOWNLOADED = 11
    var INSTALLING = 3
    var INSTALLED = 4
    var FAILED = 5
    var CANCELED = 6
}
