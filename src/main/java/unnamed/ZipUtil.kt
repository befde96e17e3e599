/*
 * Packs a list of files into one zip archive, storing each under its bare file name with no
 * folders.
 */
package unnamed

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Zipping the files that feedback uploads.
 */
object ZipUtil {

    /** Zips the existing files of paths, flat by name, into zipPath; false if writing failed. */
    fun zipFiles(paths: List<String>, zipPath: String): Boolean = try {
        // Creates the archive's folder first so that FileOutputStream can open the path.
        File(zipPath).parentFile?.mkdirs()
        ZipOutputStream(FileOutputStream(zipPath)).use { zip ->
            paths.map { File(it) }.filter { it.isFile }.forEach { file ->
                zip.putNextEntry(ZipEntry(file.name))
                // copyTo writes into the entry opened above, and closeEntry must follow before the
                // next putNextEntry.
                file.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
        // Missing paths and directories are skipped, so true can also mean an archive with no
        // entries; two files with the same name make putNextEntry throw a ZipException, which is
        // an IOException, so the call returns false.
        true
    } catch (e: IOException) {
        false
    }
}
