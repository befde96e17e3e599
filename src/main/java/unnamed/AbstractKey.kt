/*
 * Key that matches itself or the root of its base-key chain, casting elements through the supplied
 * function.
 */
package unnamed

@Suppress("UNCHECKED_CAST")
internal abstract class AbstractKey<B : CoroutineContext.Element, E: B>(
    baseKey: CoroutineContext.Key<B>,
    private val safeCast: (CoroutineContext.Element) -> E
) : CoroutineContext.Key<E> {

    /**
     * Flattens nested AbstractKey bases to a single root key.
     */
    private val topmostKey: CoroutineContext.Key<*> = (baseKey as? AbstractKey<*, *>)?.topmostKey ?: baseKey

    fun isSubKey(key: CoroutineContext.Key<*>): Boolean = key === this || topmostKey === key

    fun tryCast(element: CoroutineContext.Element): E? = safeCast(element)
}
