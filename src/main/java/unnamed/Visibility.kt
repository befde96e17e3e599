/*
 * Four visibility levels, from PUBLIC down to PRIVATE.
 */
package unnamed

enum class Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;
}
