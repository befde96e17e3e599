/*
 * Returns a new ArrayList with the same elements, so later changes to the source list don't reach
 * the copy.
 */
package unnamed

/**
 * Plain copies of lists, taken before a list is serialised.
 */
object ListUtil {

    fun <T> convert(list: List<T>): List<T> = ArrayList(list)
}
