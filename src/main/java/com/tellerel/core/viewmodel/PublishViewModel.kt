/*
 * Collects picked image URIs and the Small data for a publish form, checks the form and sends it
 * through DealRepository.publish. setSmall must run before publish, because the category name and
 * id are read from small at gPosition and its uid is required. Results reach the caller's
 * ApiCallback through PublishCallback, which maps the repository callbacks onto it.
 */
package com.tellerel.core.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elvonex.core.beans.Small
import com.elvonex.core.repository.DealRepository
import com.elvonex.core.callback.ApiCallback
import com.tellerel.core.MyApplication
import com.tellerel.core.R

class PublishViewModel : ViewModel() {

    private val imageData = MutableLiveData<ArrayList<Uri>>()

    val small = MutableLiveData<Small>()
    private val cover = MutableLiveData<Uri>()

    /**
     * Creates an empty list on first use; later calls reassign the same list so observers are
     * notified again.
     */
    fun getImages(): MutableLiveData<ArrayList<Uri>> {
        if (imageData.value == null) {
            imageData.value = arrayListOf()
        } else {
            imageData.value = imageData.value
        }
        return imageData
    }

    fun addImage(image: Uri) {
        getImages().value?.let {
            it.add(image)
            imageData.value = it
        }
    }

    fun removeImage(image: Uri) {
        getImages().value?.let {
            // An image equal to the cover is never removed.
            if (image != cover.value) {
                it.remove(image)
                imageData.value = it
            }
        }
    }

    fun publish(
        title: String,
        gPosition: Int,
        introduction: String,
        sname: String,
        twoPassword: String = "",
        images: String,
        money: String,
        system: String,
        listener: ApiCallback
    ) {
        // Any number of empty fields gives the same single message.
        var errors = 0
        if (title.isEmpty()) errors++
        if (introduction.isEmpty()) errors++
        if (sname.isEmpty()) errors++
        if (money.isEmpty()) errors++
        if (system.isEmpty()) errors++
        if (getImages().value.isNullOrEmpty()) errors++
        if (errors != 0) {
            listener.onError(MyApplication.instance.getString(R.string.pleaseSelectHaveEmpty))
            return
        }

        // 简介 15 字限制
        if (introduction.length < 15) {
            listener.onError(MyApplication.instance.getString(R.string.descNo15))
            return
        }

        // Only the exact string iOS maps to 2; anything else, such as ios or Android, maps to 1.
        val systemCode = if (system == "iOS") 2 else 1

        // introduction is sent as both goodsName and goodsText. With gPosition 0, gname and gid
        // come from the first entry of small.data.
        DealRepository.publish(
            title = title,
            goodsName = introduction,
            goodsText = introduction,
            gname = (small.value?.data?.get(gPosition) as Small.Data).gname ?: "",
            sname = sname,
            gid = (small.value?.data?.get(gPosition) as Small.Data).gid ?: "",
            twoPassword = twoPassword,
            images = images,
            uid = small.value!!.uid,
            money = money,
            system = systemCode,
            callback = PublishCallback(listener)
        )
    }

    fun setSmall(small: Small) {
        this.small.value = small
    }

    class PublishCallback(private val listener: ApiCallback) : ApiCallback {

        override fun onSuccess(bean: Any) {
            listener.onError(bean.toString())
            listener.onFinished()
        }

        override fun onError(error: String) {
            listener.onError(error)
        }

        /**
         * An unbound phone reaches the caller as an ordinary error with a fixed message.
         */
        override fun onNoBindPhone() {
            listener.onError(MyApplication.instance.getString(R.string.noBindPhone))
        }
    }
}
