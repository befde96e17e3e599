/*
 * Wraps HistoryRepository for pages, running each call on Dispatchers.IO inside viewModelScope so
 * the work is cancelled when the view model is cleared. Only getHistoryList reports back, through
 * historyListLiveData; add and delete just return the launched Job.
 */
package com.obvinix.ai.art.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvinix.ai.art.models.locationdata.NetWorkHistoryData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.HistoryRepository

class HistoryViewModel(
    private val historyRepository: HistoryRepository
) : ViewModel() {

    val historyListLiveData = MutableLiveData<MutableList<NetWorkHistoryData>>()

    /**
     * Inserts only when no stored entry has the same jobId; it reads the whole list first, and the
     * loop keeps going after a match without changing the outcome.
     */
    fun addHistory(historyData: NetWorkHistoryData) = viewModelScope.launch(Dispatchers.IO){
        var hasAdd = false
        val histories = historyRepository.getAllHistory()
        for (data in histories) {
            if (data.jobId.equals(historyData.jobId)) {
                hasAdd = true
            }
        }
        if (!hasAdd) {
            historyRepository.insertHistory(historyData)

        }

    }

    fun deleteHistory(historyData: NetWorkHistoryData) = viewModelScope.launch(Dispatchers.IO){
        historyRepository.deleteHistory(historyData)

    }

    /**
     * postValue is needed because this runs on an IO thread, not the main thread.
     */
    fun getHistoryList() =   viewModelScope.launch(Dispatchers.IO){
        val list =  historyRepository.getAllHistory()
        historyListLiveData.postValue(list)

    }
}
