/*
 * Holds one process-wide VIP flag in a single field that the setter writes and the getter reads.
 */
package unnamed

/**
 * The VIP state of this process, as last read from the store's purchases (SubscribeViewModel);
 * analytics sends it as the user type.
 */
object VipStore {
    /**
     * Volatile, so a value set on one thread is seen by readers on other threads.
     */
    @Volatile
    private var vipFlag = false

    fun setVip(vip: Boolean) {
        vipFlag = vip
    }

    fun isVip(): Boolean = vipFlag
}
