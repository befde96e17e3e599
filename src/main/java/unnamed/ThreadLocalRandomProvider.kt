/*
 * Supplies the calling thread's ThreadLocalRandom on every access.
 */
package unnamed

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomProvider() {
    override val random: Random
        get() = ThreadLocalRandom.current()

}
