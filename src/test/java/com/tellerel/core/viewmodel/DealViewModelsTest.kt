/*
 * Checks the deal view models against a local server, with uid 1001 set before each test. The
 * tests cover list paging, detail loading with collect and uncollect, publish form checks, and the
 * config fetched at application start. Results come through LiveData values and an ApiCallback, so
 * checks wait for the value to change before asserting. Server tables are read directly to confirm
 * writes.
 */
package com.tellerel.core.viewmodel

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.alibaba.fastjson.JSON
import com.elvonex.core.beans.IndexTop
import com.elvonex.core.beans.Small
import com.elvonex.core.callback.ApiCallback
import com.elvonex.core.settings.AppSettings
import com.tellerel.core.MyApplication
import com.tellerel.core.R
import com.tellerel.core.startServer
import com.tellerel.core.waitFor
import com.tellerel.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DealViewModelsTest {

    private lateinit var server: StubServer
    private fun text(id: Int) = MyApplication.instance.getString(id)

    @Before fun setUp() {
        server = startServer()
        AppSettings.uid = "1001"
    }

    @After fun tearDown() = server.stop()

    @Test fun dealListPagesUntilNoMore() {
        val vm = DealListViewModel()
        vm.refresh()
        // Pages hold 2 items: refresh gives ids 1 and 2, and loadMore adds 3. A further loadMore
        // with nothing left reports noHaveMore without waiting.
        waitFor { vm.dealList.value?.size == 2 }
        vm.loadMore()
        waitFor { vm.dealList.value?.size == 3 }
        assertEquals(listOf("1", "2", "3"), vm.dealList.value!!.map { it.id })
        vm.loadMore()
        assertEquals(text(R.string.noHaveMore), vm.errorMessage.value)
    }

    @Test fun dealDetailLoadsAndTogglesCollect() {
        val vm = DealDetailViewModel()
        vm.setDealId("2")
        // This bare read of detailData starts the load for the id set just before.
        vm.detailData
        waitFor { vm.getCollectedState().value == false }
        vm.toggleCollect()
        waitFor { vm.toastMessage.value == text(R.string.collectSuccess) }
        // The collect becomes the only row of collects; the detail then carries that row's id, and
        // toggling again deletes it.
        val id = server.table("collects").getJSONObject(0).getString("id")
        waitFor { vm.detailData.value?.shoucang_id == id }
        vm.toggleCollect()
        waitFor { vm.toastMessage.value == text(R.string.collectCancel) }
        assertEquals(0, server.table("collects").size)

        val noId = DealDetailViewModel()
        noId.detailData
        // Without setDealId, reading detailData reports getDataFailed at once.
        assertEquals(text(R.string.getDataFailed), noId.error.value)
    }

    @Test fun publishChecksFormAndPhone() {
        val said = mutableListOf<String>()
        val listener = object : ApiCallback {
            override fun onError(error: String) { said += error }
            override fun onFinished() { said += "finished" }
        }
        val vm = PublishViewModel()
        vm.setSmall(Small().apply { uid = "1001"; data = listOf(Small.Data().apply { gname = "游戏"; gid = "7" }) })
        fun publish(intro: String) = vm.publish("标题", 0, intro, "一区", images = "a.png", money = "10", system = "Android", listener = listener)
        // Three calls fail in order: the first has no image, the second an empty intro, and the
        // third a four-character intro that gives descNo15.
        publish("满级账号")
        vm.addImage(Uri.parse("file:///a.png"))
        publish("")
        publish("满级账号")
        assertEquals(listOf(text(R.string.pleaseSelectHaveEmpty), text(R.string.pleaseSelectHaveEmpty), text(R.string.descNo15)), said)
        said.clear()
        publish("满级账号，全皮肤，送坐骑，可换绑手机")
        waitFor { said.size == 2 }
        assertEquals(listOf("发布成功，请等待审核", "finished"), said)
        // A successful publish adds one row to the deals table.
        assertEquals(4, server.table("deals").size)
        said.clear()
        // User 1002 is refused with noBindPhone, through onError alone and without onFinished.
        AppSettings.uid = "1002"
        publish("满级账号，全皮肤，送坐骑，可换绑手机")
        waitFor { said.isNotEmpty() }
        assertEquals(listOf(text(R.string.noBindPhone)), said)
    }

    @Test fun appStartStoresConfig() {
        ApplicationProvider.getApplicationContext<MyApplication>().onCreate()
        // Running onCreate again stores the config reply, and the language list then parses as
        // IndexTop items with type and name.
        waitFor { AppSettings.languageConfig != "0" }
        val languages = JSON.parseArray(AppSettings.languageConfig, IndexTop::class.java)
        assertEquals(listOf(0 to "简体中文", 1 to "English", 2 to "繁體中文"), languages.map { it.type to it.name })
        assertEquals(true, AppSettings.qqLogin)
    }
}
