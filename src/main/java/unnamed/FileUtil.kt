/*
 * Null-tolerant helpers over java.io.File: existence checks, extension, size, recursive deletion,
 * and creating an empty file together with its parent folders.
 */
package unnamed

import java.io.File

/**
 * Small file checks and chores on paths.
 */
object FileUtil {

    /**
     * Returns the same path only when something exists there, whether a file or a directory.
     */
    fun existingPathOrNull(path: String?): String? = path?.takeIf { File(it).exists() }

    fun isFileExists(path: String?): Boolean = path != null && File(path).exists()

    /** Extension without the dot, as written ("gif", "GIF"); "" if none. */
    fun getFileExtension(path: String?): String {
        // Only the last path segment is examined, so dots in folder names are ignored. "a.b/c"
        // gives "" and "x.tar.gz" gives "gz".
        val name = path?.substringAfterLast(File.separatorChar) ?: return ""
        val dot = name.lastIndexOf('.')
        return if (dot >= 0) name.substring(dot + 1) else ""
    }

    /** Size in bytes; 0 for a missing file. */
    fun getFileSize(path: String?): Long = if (path == null) 0L else getFileSize(File(path))

    /**
     * A directory also counts as 0, not the size of its contents.
     */
    fun getFileSize(file: File): Long = if (file.isFile) file.length() else 0L

    /**
     * Removes folders with all their contents. Returns false if any part could not be deleted.
     */
    fun deleteFile(file: File): Boolean = file.deleteRecursively()

    /** Creates the file (empty) and its folders if missing; true when it exists afterwards. */
    fun prepareFile(path: String): Boolean {
        val file = File(path)
        file.parentFile?.mkdirs()
        // createNewFile can throw IOException, for example when the parent folder could not be
        // created.
        return file.exists() || file.createNewFile()
    }
}
