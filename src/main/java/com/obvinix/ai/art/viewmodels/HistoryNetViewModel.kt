/*
 * Holds only LiveData for a network history page: the history list, a result flag, a title and a
 * message; with no methods, other code must post into them.
 */
package com.obvinix.ai.art.viewmodels

import androidx.lifecycle.MutableLiveData
import com.obvinix.ai.art.models.locationdata.NetWorkHistoryData
import com.obvinix.architecture.page.BaseViewModel

class HistoryNetViewModel : BaseViewModel() {

    val historyListLiveData =
        MutableLiveData<MutableList<NetWorkHistoryData>?>()

    val resultFlagLiveData = MutableLiveData<Boolean>()

    val titleLiveData = MutableLiveData<String?>()

    val messageLiveData = MutableLiveData<String?>()

}
