/*
 * Holds one deal's detail and its collected flag for observers. It fetches the detail by the id
 * from setDealId and toggles the collection through CollectRepository. setDealId must come first,
 * since without an id loading only posts an error. A successful collect also reloads the detail.
 */
package com.tellerel.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elvonex.core.beans.DealProductDetail
import com.elvonex.core.repository.CollectRepository
import com.elvonex.core.repository.DealRepository
import com.elvonex.core.callback.ApiCallback
import com.tellerel.core.MyApplication
import com.tellerel.core.R

class DealDetailViewModel : ViewModel() {

    private val detail = MutableLiveData<DealProductDetail>()
    private val collected = MutableLiveData<Boolean>()
    private val dealId = MutableLiveData<String>()
    val error = MutableLiveData<String>()
    val toastMessage = MutableLiveData<String>()

    /**
     * Reading this starts a load only while no detail is held, so later reads reuse the value
     * already held.
     */
    val detailData: MutableLiveData<DealProductDetail>
        get() {
            if (detail.value == null) {
                loadDetail()
            }
            return detail
        }

    fun getCollectedState(): MutableLiveData<Boolean> = collected

    fun toggleCollect() {
        if (getCollectedState().value == true) {
            // Cancelling needs the collection record id from the loaded detail, and reading
            // detailData here also starts a load if none is held yet.
            val shoucangId = detailData.value?.shoucang_id ?: ""
            CollectRepository.cancel(shoucangId, 2, object : ApiCallback {

                override fun onError(error: String) {
                    toastMessage.value = error
                }

                override fun onFinished() {
                    collected.value = false
                    toastMessage.value =
                        MyApplication.instance.getString(R.string.collectCancel)
                }
            })
        } else {
            CollectRepository.add(dealId.value ?: "", 2, object : ApiCallback {

                override fun onError(error: String) {
                    toastMessage.value = error
                }

                override fun onFinished() {
                    collected.value = true
                    toastMessage.value =
                        MyApplication.instance.getString(R.string.collectSuccess)
                    // Reloads the detail, whose shoucang_id the cancel branch reads on the next
                    // toggle.
                    loadDetail()
                }
            })
        }
    }

    fun loadDetail() {
        // Without an id this posts an error, and the let below then sends no request.
        if (dealId.value == null) {
            postError(MyApplication.instance.getString(R.string.getDataFailed))
        }
        dealId.value?.let { id ->
            DealRepository.fetchDetail(id) {
                onSuccess { bean ->
                    (bean as? DealProductDetail)?.let { data ->
                        detail.value = data
                        // Only shoucang equal to 1 counts as collected; 0 or any other value gives
                        // false.
                        collected.value = data.shoucang == 1
                    }
                }
                onError { error ->
                    postError(error)
                }
            }
        }
    }

    fun setDealId(id: String) {
        dealId.value = id
    }

    private fun postError(message: String) {
        error.value = message
    }
}
