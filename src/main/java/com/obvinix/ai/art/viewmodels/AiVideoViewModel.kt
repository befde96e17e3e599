/*
 * Groups LiveData for a video screen: one result, one state, a list of states and a message text.
 * Nothing in this class writes them, so callers post the values and observers read them.
 */
package com.obvinix.ai.art.viewmodels

import androidx.lifecycle.MutableLiveData
import com.obvinix.ai.art.models.netwokparm.AiVideoResult
import com.obvinix.ai.art.models.netwokparm.AiVideoStates
import com.obvinix.architecture.page.BaseViewModel

class AiVideoViewModel : BaseViewModel(){
    val videoResult:MutableLiveData<AiVideoResult> = MutableLiveData()

    val videoState:MutableLiveData<AiVideoStates> = MutableLiveData()

    val videoStates:MutableLiveData<List<AiVideoStates>> = MutableLiveData()

    val message:MutableLiveData<String> = MutableLiveData()
}
