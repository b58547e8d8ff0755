package com.braroro.magicpotato

import android.os.Looper
import com.braroro.magicpotato.extension.RecorderUtil
import com.braroro.magicpotato.mvp.record.GroupChangeBean
import com.braroro.magicpotato.mvp.record.GroupMemberBean
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.orm.query.Condition
import com.orm.query.Select
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The app's core: App start, stored login state, the event bus and the member records. */
@RunWith(RobolectricTestRunner::class)
class CoreTest {
    @Test
    fun appStartsAndKeepsLoginState() {
        assertTrue(App.getInstance() === App.instance)
        assertTrue(App.SCREEN_WIDTH > 0 && App.SCREEN_HEIGHT > 0)
        assertEquals("1", mLoginStatus.token)
        mLoginStatus.token = "abc"
        mLoginStatus.isLogin = true
        assertEquals("abc", mLoginStatus.token)
        mLoginStatus.reset()
        assertEquals("1", mLoginStatus.token)
        assertEquals(false, mLoginStatus.isLogin)
    }

    @Test
    fun rxBusDeliversByType() {
        val got = mutableListOf<String>()
        val d = RxBus.toFlowable(String::class.java).subscribe { got.add(it) }
        RxBus.post("x")
        RxBus.post(1)
        d.dispose()
        RxBus.post("y")
        assertEquals(listOf("x"), got)
    }

    @Test
    fun memberRecordsAreFoundByGroupId() {
        val change = GroupChangeBean()
        change.groupId = "g1"
        change.mid = "m1"
        change.createTime = "t1"
        change.save()
        assertEquals("t1", GroupChangeBean.find(GroupChangeBean::class.java, "groupId = ? and mid = ?", "g1", "m1")[0].createTime)
        val member = GroupMemberBean()
        member.groupId = "g1"
        member.mid = "5"
        member.name = "张三"
        member.save()
        val found = Select.from(GroupMemberBean::class.java).where(Condition.prop("groupId").eq("g1"), Condition.prop("mid").eq("5")).first()
        assertEquals("张三", found.name)
    }

    @Test
    fun recorderMeasuresTheRecording() {
        val recorder = RecorderUtil()
        recorder.startRecording()
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        recorder.stopRecording()
        assertEquals(3L, recorder.timeInterval)
        assertTrue(recorder.filePath.endsWith("tempAudio"))
    }
}
