/*
 * Builds a HistoryViewModel with the given repository and returns it cast to T, whatever
 * modelClass is asked for.
 */
package com.obvinix.ai.art.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import unnamed.HistoryRepository

class HistoryViewModelProvideFactory(
    private val historyRepository: HistoryRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T =  HistoryViewModel(historyRepository) as T

}
