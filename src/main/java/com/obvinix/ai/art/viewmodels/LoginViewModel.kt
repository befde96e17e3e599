/*
 * Signs in with a Google account: Login sends the account id, name, email, token and a true flag
 * as JSON to googleAppCallback. On success the returned UserData gets the account's email, is
 * posted to userData and saved through AppPrefs; on failure only the error message is posted to
 * messageLiveData.
 */
package com.obvinix.ai.art.viewmodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.obvinix.ai.art.models.login.LoginParm
import com.obvinix.ai.art.models.login.UserData
import com.obvinix.architecture.page.BaseViewModel
import com.dalnonia.login.googlelogin.GoogleAccount
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.ApiProvider
import unnamed.AppPrefs
import unnamed.request

class LoginViewModel : BaseViewModel() {

    val userData = MutableLiveData<UserData>()
    val messageLiveData = MutableLiveData<String?>()

    fun Login(context: Context,account: GoogleAccount) {
        val loginParm = LoginParm(
            account.id,
            account.name,
            account.email,
            account.token,
            true
        )

        val requestBody: RequestBody =
            Gson().toJson(
                loginParm
            ).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        // The email is set before both posting and saving, so observers and the stored prefs see
        // the same Google email.
        request(
            apiCall = {
                ApiProvider.apiService()
                    .googleAppCallback(requestBody)
            },
            onSuccess = { userData ->
                //保存用戶邮箱
                userData.email = account.email
                this.userData.postValue(userData)
                AppPrefs.saveUserData(context,userData)

                },
            onError = {
                messageLiveData.postValue(it.message)

            },
            showLoading = false,
            loadingTip = ""
        )

    }

}
