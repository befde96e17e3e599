package unnamed

/**
 * (a - b) mod c
 */
fun differenceModulo(a: Int, b: Int, c: Int) = floorMod(floorMod(a, c) - floorMod(b, c), c)

/**
 * (a - b) mod c
 */
fun differenceModulo(a: Long, b: Long, c: Long) = floorModLong(floorModLong(a, c) - floorModLong(b, c), c)

/**
 * Calculates the final element of the given progression.
 *
 * @param start first element of the progression
 * @param end ending bound for the progression
 * @param step increment, or difference of successive elements in the progression
 * @return the final element of the progression
 */
fun progressionLastElement(start: Int, end: Int, step: Int): Int {
    require(step != 0) { "Step is zero." }
    return when {
        // Example: start 1, end 10, step 4 gives (10 - 1) mod 4 = 1, so the last element is 9 (1,
        // 5, 9). An empty range returns end.
        step > 0 -> if (start >= end) end else end - differenceModulo(end, start, step)
        // Mirror case: start 10, end 1, step -4 gives 1 + (10 - 1) mod 4 = 2 (10, 6, 2).
        step < 0 -> if (start <= end) end else end + differenceModulo(start, end, -step)
        else -> end
    }
}

/**
 * Calculates the final element of the given progression.
 *
 * @param start first element of the progression
 * @param end ending bound for the progression
 * @param step increment, or difference of successive elements in the progression
 * @return the final element of the progression
 */
fun progressionLastElement(start: Long, end: Long, step: Long): Long {
    require(step != 0L) { "Step is zero." }
    return when {
        step > 0 -> if (start >= end) end else end - differenceModulo(end, start, step)
        step < 0 -> if (start <= end) end else end + differenceModulo(start, end, -step)
        else -> end
    }
}

/**
 * Calculates the modulo of two integers.
 * For positive arguments only works same as `%` operator.
 */
fun floorMod(x: Int, y: Int): Int {
    // % keeps the sign of x, so adding y moves a negative remainder into 0 until y. Example: -7 %
    // 3 = -1, which becomes 2.
    val r = x % y
    return if (r < 0) r + y else r
}

/**
 * Calculates the modulo of two long integers.
 * For positive arguments only works same as `%` operator.
 */
fun floorModLong(x: Long, y: Long): Long {
    val r = x % y
    return if (r < 0) r + y else r
}
