/*
 * Exposes the default, main, unconfined and IO dispatchers; the main dispatcher is looked up again
 * on each access.
 */
package unnamed

object Dispatchers {
    @JvmStatic
    val defaultDispatcher: CoroutineDispatcher = DefaultScheduler

    @JvmStatic
    val mainDispatcher: MainCoroutineDispatcher
        get() = MainDispatcherLoader.dispatcher

    val unconfinedDispatcher: CoroutineDispatcher = Unconfined

    @JvmStatic
    val ioDispatcher: CoroutineDispatcher = DefaultIoScheduler
}
