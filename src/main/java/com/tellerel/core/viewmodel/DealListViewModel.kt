/*
 * Keeps a growing deal list fetched page by page through DealRepository, plus error text and a
 * page number for observers. page and maxPage come from each response and decide whether loadMore
 * fetches again.
 */
package com.tellerel.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elvonex.core.beans.Deal
import com.elvonex.core.repository.DealRepository
import com.elvonex.core.callback.ApiCallback
import com.tellerel.core.MyApplication
import com.tellerel.core.R

class DealListViewModel : ViewModel() {

    val dealList = MutableLiveData<ArrayList<Deal>>()
    val errorMessage = MutableLiveData<String>()
    val pageNumber = MutableLiveData<Int>()

    private var page = 1
    private var maxPage = 1

    private fun loadDeals() {
        DealRepository.fetchDeals(page, object : ApiCallback {
            override fun onPage(beans: Any, p: Int, max: Int) {
                // Each page's items are appended to the held list rather than replacing it.
                val deals = beans as ArrayList<Deal>
                page = p
                maxPage = max
                appendDeals(deals)
                syncPageNumber()
            }

            override fun onError(error: String) {
                syncPageNumber()
                showError(error)
            }
        })
    }

    fun loadMore() {
        // Stops with a message once the page from the last response exceeds the reported maximum.
        if (page > maxPage) {
            showError(MyApplication.instance.getString(R.string.noHaveMore))
            return
        }
        loadDeals()
    }

    fun refresh() {
        // Clearing in place and resetting page makes the next response start a fresh list.
        dealList.value?.clear()
        page = 1
        loadDeals()
    }

    fun appendDeals(deals: ArrayList<Deal>) {
        val allDeals = ArrayList<Deal>().apply {
            addAll(dealList.value ?: arrayListOf())
            addAll(deals)
        }
        dealList.value = allDeals
    }

    fun syncPageNumber() {
        // Keeps any existing value and only fills in 1 when none is set.
        pageNumber.value = pageNumber.value ?: 1
    }

    fun showError(word: String) {
        errorMessage.value = word
    }
}
