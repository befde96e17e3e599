package unnamed

import java.io.Serializable

/**
 * Represents the discriminated union instance that holds either the result, or an exception in case
 * of failure.
 */
public inline class Result<out T> @PublishedApi internal constructor(
        @PublishedApi
        internal val value: Any?
) : Serializable {
    // discovery

    /**
     * Returns `true` if this instance represents successful outcome.
     * In this case [isFailure] returns `false`.
     */
    public val isSuccess: Boolean get() = value !is Failure

    /**
     * Returns `true` if this instance represents failed outcome.
     * In this case [isSuccess] returns `false`.
     */
    public val isFailure: Boolean get() = value is Failure

    // exception retrieval

    /**
     * Returns the encapsulated [Throwable] exception if this instance represents [failure][isFailure] or `null`
     * if it is [success][isSuccess].
     */
    public fun exceptionOrNull(): Throwable? =
            when (value) {
                is Result.Failure -> value.exception
                else -> null
            }

    /**
     * This empty companion lets extension functions be declared on Result itself.
     */
    companion object

    /**
     * Failure wraps the exception so that isSuccess can tell a failure apart from a success whose
     * value is a Throwable.
     */
    internal class Failure(
            @JvmField
            val exception: Throwable
    ) : Serializable {
        /**
         * Two failures are equal only when their exceptions are equal, and Throwable uses identity
         * equality unless a subclass overrides it.
         */
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
