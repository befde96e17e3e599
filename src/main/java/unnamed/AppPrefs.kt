/*
 * Saves objects to SharedPreferences as Gson JSON strings and reads them back. Product info goes
 * through SpHelper under a key the caller picks. User data lives under one key in the sp_user_data
 * file, where saveUserData, getUserData and clearUserData all share it. A device UUID is kept in
 * its own sp_uuid file.
 */
package unnamed

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obvinix.ai.art.models.login.UserData
import com.obvinix.ai.art.models.pay.GoogleGoodInfo
import java.util.UUID

object AppPrefs {

    fun saveGoodInfo(key: String, goodInfo: GoogleGoodInfo?){
        val json = Gson().toJson(goodInfo)
        SpHelper.getInstance()?.putString(key, json)
    }

    fun loadGoodInfo(key: String): GoogleGoodInfo?{
        val json = SpHelper.getInstance()?.getString(key, "")
        val type = object : TypeToken<GoogleGoodInfo>(){}.type
        // When nothing is stored the string is empty, or null if there is no SpHelper instance,
        // and Gson then returns null.
        return Gson().fromJson(json, type)
    }

    fun getUserData(context: Context?): UserData?{
        val sp = context?.getSharedPreferences("sp_user_data", Context.MODE_PRIVATE)
        val json = sp?.getString("user_data", "")
        val type = object : TypeToken<UserData>(){}.type

        return Gson().fromJson(json, type)
    }

    fun getOrCreateUuid(context: Context): String {
        val sp = context.getSharedPreferences("sp_uuid", Context.MODE_PRIVATE)
        var uuid = sp.getString("uuid", "")
        // The UUID is made only when none is stored, so later calls return the same value.
        if (uuid.isNullOrEmpty()) {
            uuid = UUID.randomUUID().toString()
            sp.edit().apply {
                putString("uuid", uuid)
                apply()
            }
        }
        return uuid
    }

    fun clearUserData(context: Context){
        val sp = context.getSharedPreferences("sp_user_data", Context.MODE_PRIVATE)
        // This clears every key in sp_user_data, not only user_data.
        sp?.edit()?.apply {
            clear()
        }?.apply()
    }

    fun saveUserData(context: Context, userData: UserData?){
        val json = Gson().toJson(userData)
        val sp = context.getSharedPreferences("sp_user_data", Context.MODE_PRIVATE)
        sp?.edit()?.apply {
            putString("user_data", json)
        }?.apply()
    }
}
