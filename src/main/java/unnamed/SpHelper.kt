/*
 * Wraps one private SharedPreferences file behind a single process-wide instance, and init must
 * run before any values persist. Writes use apply, so they reach memory at once and disk in the
 * background.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one preferences file. Until init(context) has run, reads give the default and writes
 * are dropped.
 */
class SpHelper private constructor() {
    private var sp: SharedPreferences? = null

    fun init(context: Context) {
        // Using the application context means passing an activity doesn't keep it alive. Calling
        // init again reopens the same file.
        sp = context.applicationContext.getSharedPreferences("obvinix_sp", Context.MODE_PRIVATE)
    }

    /**
     * Before init this returns def.
     */
    fun getString(key: String, def: String): String? = sp?.getString(key, def) ?: def

    fun putString(key: String, value: String?) {
        // Writing a null value removes the key.
        sp?.edit()?.putString(key, value)?.apply()
    }

    fun getBoolean(key: String, def: Boolean): Boolean = sp?.getBoolean(key, def) ?: def

    fun putBoolean(key: String, value: Boolean) {
        sp?.edit()?.putBoolean(key, value)?.apply()
    }

    fun getLong(key: String, def: Long): Long = sp?.getLong(key, def) ?: def

    fun putLong(key: String, value: Long) {
        sp?.edit()?.putLong(key, value)?.apply()
    }

    fun getInt(key: String, def: Int): Int = sp?.getInt(key, def) ?: def

    fun putInt(key: String, value: Int) {
        sp?.edit()?.putInt(key, value)?.apply()
    }

    companion object {
        private val instance = SpHelper()

        /**
         * Despite the nullable type, this always returns the same instance.
         */
        fun getInstance(): SpHelper? = instance
    }
}
