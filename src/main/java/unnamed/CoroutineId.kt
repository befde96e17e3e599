/*
 * Thread context element that tags the running thread's name with the coroutine name and id while
 * the coroutine runs. It returns the previous name so that restoreThreadContext can put it back.
 * Equality and hashing use only the id.
 */
package unnamed

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement

@IgnoreJRERequirement
internal class CoroutineId(
    val coroutineId: Long
) : AbstractCoroutineContextElement(CoroutineId), ThreadContextElement<String> {

    companion object Key : CoroutineContext.Key<CoroutineId>

    override fun updateThreadContext(context: CoroutineContext): String {
        /**
         * Falls back to "coroutine" when the context holds no CoroutineName.
         */
        val coroutineName = context[CoroutineName]?.name ?: "coroutine"
        
        val currentThread = Thread.currentThread()
        val oldName = currentThread.name

        val lastIndex = oldName.indexOf(" @")
            .takeIf { it >= 0 }
            ?: oldName.length

        currentThread.name = buildString(lastIndex + coroutineName.length + 10) {
            append(oldName.substring(0, lastIndex))
            append(" @")
            append(coroutineName)
            append('#')
            append(coroutineId)
        }

        return oldName
    }

    override fun restoreThreadContext(context: CoroutineContext, oldState: String) {
        Thread.currentThread().name = oldState
    }

    override fun toString() = "CoroutineId($coroutineId)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoroutineId) return false
        if (coroutineId != other.coroutineId) return false
        return true
    }

    override fun hashCode(): Int {
        return coroutineId.hashCode()
    }
}
