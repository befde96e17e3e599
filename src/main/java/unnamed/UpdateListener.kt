/*
 * Callback that receives integer update and progress values.
 */
package unnamed

interface UpdateListener{
    fun onUpdate(update: Int)
    fun onProgress(progress: Int)
}
