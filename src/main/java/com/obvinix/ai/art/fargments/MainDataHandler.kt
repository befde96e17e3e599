/*
 * Handles the result of the main data request for MainFragment. It marks the network as reachable
 * and stores the first text category's detail list as the fragment's text templates. It then fills
 * the prompt box with one template's config if the box is empty, clears isRequesting, and requests
 * the AI use count when a token exists.
 */
package com.obvinix.ai.art.fargments

import androidx.fragment.app.FragmentActivity
import com.obvinix.ai.art.models.locationdata.MainData
import com.obvinix.ai.art.models.locationdata.TemplateData
import com.obvinix.ai.art.viewmodels.AppResViewModel
import unnamed.ToastUtil

class MainDataHandler(
    private val model: AppResViewModel,
    private val fragment: MainFragment,
    private val activity: FragmentActivity
) : (MainData?) -> Unit {
    /**
     * isNetworkOk is posted and isRequesting is cleared even when data is null.
     */
    override fun invoke(data: MainData?) {
        model.isNetworkOk.postValue(true)
        data?.textSmartListData?.category?.let {
            it.firstOrNull()?.detail?.let { textTemplate ->
                fragment.textTemplates = textTemplate as MutableList<TemplateData>
                if (fragment.binding.diaTextInput.text.isNullOrEmpty()) {
                    // shuffled returns a reordered copy, so firstOrNull is a random pick; an empty
                    // list gives null and the toast branch.
                    val template = fragment.textTemplates?.shuffled()?.firstOrNull()
                    if (template != null) {
                        fragment.binding.diaTextInput.setText(template.config)
                    } else {
                        ToastUtil.show(activity, "")
                    }
                }
            }
        }
        fragment.isRequesting = false
        fragment.token?.let { fragment.aiDrawViewModel.getAiUseNum(it) }
    }
}
