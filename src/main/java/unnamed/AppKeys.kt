package unnamed

/**
 * Preference keys shared by several screens.
 */
object AppKeys {

    /** Boolean pref: true once the first-run guide (NewFunctionDialog) has been shown. */
    fun getNewFunctionKey(): String = "new_function_guide_shown"
}
