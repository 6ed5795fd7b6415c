/*
 * Loads a course's content by its code, lists the lessons in a RecyclerView, and plays the chosen
 * lesson in a StudyGsyVideoPlayer or hands any other resource type to FileOpener. startload reads
 * the course code, attaches the list adapter, requests the details and binds the back button, and
 * setView then fills the list. Lesson rows and chapter rows share one click flow: release the
 * player, stop the tick runnable, reset the counters, start playback and install a progress
 * listener. That listener updates the lesson's progress and upserts a record into mPlayRecord
 * keyed by lessonCode. The runnable counts seconds of real playback into playingSeconds, which
 * each record carries, and onDestroy stops it and posts every stored record through saveVideoLog.
 */
package com.valretro.xiaochong.cyb.application.studysection

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.valretro.library_base.hiitem.HiAdapter
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.DateUtil
import com.valretro.library_base.utils.FileOpener
import com.valretro.library_base.utils.HiRes
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studysection.bean.ChildNodes
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseChapter
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseContentData
import com.valretro.xiaochong.cyb.application.studysection.listitem.ChapterPlayerNodesItems
import com.valretro.xiaochong.cyb.application.studysection.listitem.CoursePlayerChapterItems
import com.valretro.xiaochong.cyb.application.studysection.player.StudyGsyVideoPlayer
import com.valretro.xiaochong.cyb.application.studysection.viewmodel.StudySectionViewModel
import com.shuyu.gsyvideoplayer.GSYVideoManager

class CoursePlayerActivity : BaseActivity() {
    private val viewModel by viewModels<StudySectionViewModel>()
    /**
     * Set from the clicked item before playback starts. Progress listeners read this field when
     * they fire rather than a captured copy, so a record carries whichever lesson was selected
     * last.
     */
    private var lessonCode: String = "" // 定义lessonCode变量
    /**
     * Assigned first thing in startload. If the intent extra is missing, toString on the null
     * result gives the text "null" instead of throwing.
     */
    private lateinit var courseCode: String;
    /**
     * The row text currently highlighted. changeStyle turns it back to black when another row is
     * picked.
     */
    private var lastView: TextView? = null// 上次点击的TextView
    /**
     * Holds at most one map per distinct key value, as kept by checkAndReplaceLearnRecord.
     */
    private val mLearnRecord = ArrayList<HashMap<String, Any>>()
    /**
     * One map per lessonCode holding lessonCode, duration (playingSeconds), playTime and
     * playLocation in seconds. It is posted record by record in onDestroy.
     */
    private val mPlayRecord = ArrayList<HashMap<String, Any>>() //存放当前要上传的课程的播放信息
    /**
     * Seconds of play counted by runnable since the current lesson started. It is reset to 0 on
     * each switch.
     */
    private var playingSeconds: Int = 0 // 播放的时长
    /**
     * Last reported position in whole seconds, truncated. For example, 65432 ms gives 65.
     */
    private var currentSeconds: Long = 0 // 当前播放的时长
    /**
     * Created on the thread that builds the activity, so the ticks run on that thread's looper. It
     * is set to null in onDestroy so that the runnable can no longer repost itself.
     */
    private var handler: Handler? = Handler() // 初始化Handler实例
    /**
     * Once true, the resume-branch listener ignores further callbacks until the next lesson click
     * resets it.
     */
    private var isPlayComplete: Boolean = false // 标记是否已经播放完成


    override fun getResource(): Int {
        return R.layout.activity_course_player
    }

    /**
     * viewInit must run before the details arrive, because setView and the listeners cast the
     * list's adapter to HiAdapter.
     */
    override fun startload(savedInstanceState: Bundle?) {
        courseCode = intent.getStringExtra("courseCode").toString()
        viewInit()
        getCourseDetail(courseCode)
        onClick()
    }

    /**
     * 点击事件
     */
    private fun onClick() {
        // Finishing leads to onDestroy, which is where the play records are uploaded.
        findViewById<ImageView>(R.id.img_goback).onClick {
            finish()
        }
    }

    private fun viewInit() {
        findViewById<RecyclerView>(R.id.rv_course_details).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // This adapter is the one that setView clears and refills on every detail emission.
        findViewById<RecyclerView>(R.id.rv_course_details).adapter = HiAdapter(this)
    }

    @SuppressLint("SetTextI18n")
    private fun getCourseDetail(courseCode: String) {
        // Request body is a one-key JSON object, for example {"code":"C1"} for the course code C1.
        val map = HashMap<String, String>()
        map["code"] = courseCode
        // Each emission is checked in order: a null bean shows the failure toast, null data shows
        // the empty toast, and anything else rebuilds the list.
        viewModel.getCourseContentDetail(Gson().toJson(map))
            .observe(this) { courseContentBean ->

                if (courseContentBean != null) {
                    if (courseContentBean.data != null) {
                        setView(courseContentBean.data)

                    } else {
                        Toast.makeText(this, "获取课程内容为空！", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this, "获取课程内容失败！", Toast.LENGTH_SHORT).show()
                }

            }

    }

    @SuppressLint("SetTextI18n")
    private fun setView(data: CourseContentData) {

        findViewById<TextView>(R.id.txt_course_title).text =
            data.name.toString()

        val adapter = findViewById<RecyclerView>(R.id.rv_course_details).adapter as HiAdapter
        // Cleared first so that a repeated emission replaces the rows instead of appending
        // duplicates.
        adapter.clearItems()
        if (!data.childList.isNullOrEmpty()) {
            // A single chapter is flattened into lesson rows, so one chapter with 3 lessons gives
            // 3 rows. Two or more chapters give one chapter row each. A single chapter whose
            // lesson list is null gives an empty list.
            if (data.childList.size == 1) {
                val nodesItems: MutableList<Any> = ArrayList<Any>()
                if (data.childList[0].childList != null) {
                    for (nodeItem in data.childList[0].childList!!) {
                        nodesItems.add(newChapterNodesItem(data.childList[0], nodeItem))
                    }
                }
                adapter.addItems(nodesItems, true)
            } else {
                val list: MutableList<Any> = ArrayList<Any>()
                for (courseChapter in data.childList) {
                    list.add(newCourseChapterItem(courseChapter))
                }
                adapter.addItems(list, true)
            }
        }
    }

    /**
     * Builds one lesson row whose click callback receives the lesson, its title TextView and its
     * adapter position.
     */
    private fun newChapterNodesItem(
        dataChapter: CourseChapter,
        dataItem: ChildNodes
    ): ChapterPlayerNodesItems {
        return ChapterPlayerNodesItems(dataChapter, dataItem, { item, textView, position ->

            findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).onVideoPause() // 切换视频 先释放
            findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).release()
            handler?.removeCallbacks(runnable)
            playingSeconds = 0
            isPlayComplete = false
            currentSeconds = 0
            lessonCode = item.code.toString()
            // Only resource types 1 and 2 go to the player. Any other type is opened through
            // FileOpener.
            if (item.resourceType == 1 || item.resourceType == 2) {

                findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).setUp(
                    item.url.toString(), true, ""
                )
                /**
                 * 判断进度是否完成
                 */
                if (item.learnProgress.equals("100")) {
                    findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).startPlayLogic()
                    // The first tick comes 2500 ms after the start, then every 1000 ms through the
                    // runnable's own repost.
                    handler?.postDelayed(runnable, 2500)
                    changeStyle(textView)
                    findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).learnDuration = -1
                    // Captured once per click, so every record for this play carries the same
                    // playTime.
                    val currentTime = DateUtil.getCurntTime()

                    // For a finished lesson, every progress callback rewrites the record. There is
                    // no completion check here, and the item's progress is not changed.
                    findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->


                        /**
                         * 将currentPosition转换为秒
                         */
                        currentSeconds = currentPosition / 1000
                        val hashMap = HashMap<String, Any>()
                        hashMap["lessonCode"] = lessonCode
                        hashMap["duration"] = playingSeconds
                        hashMap["playTime"] = currentTime
                        hashMap["playLocation"] = currentSeconds
                        // Replaces the earlier snapshot for the same lessonCode, so only the
                        // latest position and duration are kept.
                        checkAndReplacePlayRecord(hashMap, "lessonCode")
                        Log.d("CoursePlayerActivity", Gson().toJson(mPlayRecord).toString())

                    }

                } else {
                    // learnDuration is stored in seconds and the seek takes milliseconds. For
                    // example, 95 becomes 95000 ms.
                    findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).setSeekOnStart(
                        item.learnDuration * 1000
                    )
                    findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).startPlayLogic()
                    // The resume toast is shown only when there is a saved position. At 0 the
                    // lesson starts silently.
                    if (item.learnDuration != 0.toLong()) {
                        Toast.makeText(
                            this,
                            "上次播放到" + DateUtil.convertTimeStampToString(item.learnDuration * 1000) + ",继续播放~~~",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    handler?.postDelayed(runnable, 2500)
                    changeStyle(textView)
                    // The player is given the same millisecond value that the seek uses.
                    findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).learnDuration =
                        item.learnDuration * 1000
                    val curntTime = DateUtil.getCurntTime()

                    findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
                        Log.d("CoursePlayerActivity", playingSeconds.toString())

                        /**
                         * 将currentPosition转换为秒
                         */
                        currentSeconds = currentPosition / 1000
                        if (!isPlayComplete) {

                            // Completion tolerance is one second. For example, with duration
                            // 300000 and position 299200, the gap is 800, so the lesson counts as
                            // complete and the record's playLocation becomes 300.
                            if (duration - currentPosition <= 1000) {
                                // 总时长减去当前播放时间小于等于 1 秒，视为播放完成
                                Log.d("CoursePlayerActivity", "100了100了100了")
                                item.learnDuration = duration / 1000
                                item.learnProgressDesc = "已学100%"
                                findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).learnDuration =
                                    duration
                                val adapter =
                                    findViewById<RecyclerView>(R.id.rv_course_details).adapter as HiAdapter
                                // Redraws only this row so that it shows the new
                                // learnProgressDesc.
                                adapter.notifyItemChanged(position)
                                // Blocks any more updates or records for the rest of this play,
                                // including a seek back after the end.
                                isPlayComplete = true
                                val hashMap = HashMap<String, Any>()
                                hashMap["lessonCode"] = lessonCode
                                hashMap["duration"] = playingSeconds
                                hashMap["playTime"] = curntTime
                                hashMap["playLocation"] = duration / 1000
                                checkAndReplacePlayRecord(hashMap, "lessonCode")
                                Log.d("CoursePlayerActivity", Gson().toJson(mPlayRecord).toString())
                            } else {
                                // Only progress past the stored furthest point counts. With
                                // learnDuration 120, a position of 119 s does nothing, while 121 s
                                // raises learnDuration to 121 and writes a record. Seeking back
                                // never lowers it.
                                if (item.learnDuration < currentSeconds) {
                                    item.learnDuration = currentSeconds
                                    // progress is the percentage reported by the listener, so the
                                    // text reads for example 已学42%.
                                    item.learnProgressDesc = "已学" + progress + "%"
                                    findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).learnDuration =
                                        currentPosition
                                    val adapter =
                                        findViewById<RecyclerView>(R.id.rv_course_details).adapter as HiAdapter
                                    adapter.notifyItemChanged(position)

                                    val hashMap = HashMap<String, Any>()
                                    hashMap["lessonCode"] = lessonCode
                                    hashMap["duration"] = playingSeconds
                                    hashMap["playTime"] = curntTime
                                    hashMap["playLocation"] = currentSeconds
                                    checkAndReplacePlayRecord(hashMap, "lessonCode")
                                    Log.d(
                                        "CoursePlayerActivity", Gson().toJson(mPlayRecord).toString()
                                    )
                                }
                                isPlayComplete = false
                            }

                        }
                    }

                }
                // The fullscreen handler is rebound on every video click and replaces the previous
                // one.
                val fullscreenButton =
                    findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).fullscreenButton

                fullscreenButton.setOnClickListener {
                    findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).startWindowFullscreen(
                        this,

                        false,
                        true
                    )
                    // Landscape is forced right after entering the full window.
                    requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    // Runs 1000 ms after startWindowFullscreen, then reads fullWindowPlayer; it is
                    // null, and skipped, when the full window was left within that second.
                    it.postDelayed({
                        (findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).fullWindowPlayer as? StudyGsyVideoPlayer)?.learnDuration =
                            findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).learnDuration
                        (findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).fullWindowPlayer as? StudyGsyVideoPlayer)?.setIsTouchWigetFull(
                            false
                        )

                    }, 1000)
                }
            } else {
                // The player was already released and the ticks removed above, so nothing keeps
                // playing while the file opens.
                FileOpener.openFile(this, item.url)

            }

        })
    }

    /**
     * Builds a chapter row. Its callback also passes the chapter and the adapter that holds the
     * clicked lesson, and progress redraws go to that adapter rather than the screen's list
     * adapter.
     */
    private fun newCourseChapterItem(data: CourseChapter): CoursePlayerChapterItems {
        return CoursePlayerChapterItems(this,
            data, { courseChapter, item, textView, adapter, position ->
                findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).onVideoPause() // 切换视频 先释放
                findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).release()
                handler?.removeCallbacks(runnable)
                playingSeconds = 0
                isPlayComplete = false
                currentSeconds = 0
                lessonCode = item.code.toString()
                if (item.resourceType == 1 || item.resourceType == 2) {
                    findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).setUp(
                        item.url.toString(), true, ""
                    )
                    /**
                     * 判断进度是否完成
                     */
                    if (item.learnProgress.equals("100")) {
                        findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).startPlayLogic()

                        // The first tick comes after 2500 ms, then one per second.
                        handler?.postDelayed(runnable, 2500)
                        changeStyle(textView)
                        findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).learnDuration = -1
                        // The same playTime is used in every record written during this play.
                        val currentTime = DateUtil.getCurntTime()

                        findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->


                            /**
                             * 将currentPosition转换为秒
                             */
                            currentSeconds = currentPosition / 1000
                            val hashMap = HashMap<String, Any>()
                            hashMap["lessonCode"] = lessonCode
                            hashMap["duration"] = playingSeconds
                            hashMap["playTime"] = currentTime
                            hashMap["playLocation"] = currentSeconds
                            // The record for this lessonCode is overwritten with the current
                            // snapshot on each callback.
                            checkAndReplacePlayRecord(hashMap, "lessonCode")
                            Log.d("CoursePlayerActivity", Gson().toJson(mPlayRecord).toString())

                        }

                    } else {
                        // Resumes from the saved second, converted to milliseconds for the player.
                        findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).setSeekOnStart(
                            item.learnDuration * 1000
                        )
                        findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).startPlayLogic()
                        // No toast when the saved position is 0.
                        if (item.learnDuration != 0.toLong()) {
                            Toast.makeText(
                                this,
                                "上次播放到" + DateUtil.convertTimeStampToString(item.learnDuration * 1000) + ",继续播放~~~",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        handler?.postDelayed(runnable, 2500)
                        changeStyle(textView)
                        findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).learnDuration =
                            item.learnDuration * 1000
                        // Fixed at click time and reused by both record paths below.
                        val curntTime = DateUtil.getCurntTime()

                        findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
                            Log.d("CoursePlayerActivity", playingSeconds.toString())

                            /**
                             * 将currentPosition转换为秒
                             */
                            currentSeconds = currentPosition / 1000
                            if (!isPlayComplete) {

                                // A gap of at most 1000 ms between the duration and the position
                                // counts as finished.
                                if (duration - currentPosition <= 1000) {
                                    // 总时长减去当前播放时间小于等于 1 秒，视为播放完成
                                    Log.d("CoursePlayerActivity", "100了100了100了")
                                    item.learnDuration = duration / 1000
                                    item.learnProgressDesc = "已学100%"
                                    findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).learnDuration =
                                        duration
                                    // Uses the adapter passed in by the chapter row, so the redraw
                                    // reaches the nested lesson list.
                                    adapter.notifyItemChanged(position)
                                    // Further callbacks are ignored until another lesson is
                                    // clicked.
                                    isPlayComplete = true
                                    val hashMap = HashMap<String, Any>()
                                    hashMap["lessonCode"] = lessonCode
                                    hashMap["duration"] = playingSeconds
                                    hashMap["playTime"] = curntTime
                                    hashMap["playLocation"] = duration / 1000
                                    checkAndReplacePlayRecord(hashMap, "lessonCode")
                                    Log.d(
                                        "CoursePlayerActivity",
                                        Gson().toJson(mPlayRecord).toString()
                                    )
                                } else {
                                    // Updates only when the position passes the furthest second
                                    // reached so far.
                                    if (item.learnDuration < currentSeconds) {
                                        item.learnDuration = currentSeconds
                                        item.learnProgressDesc = "已学" + progress + "%"
                                        findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).learnDuration =
                                            currentPosition
                                        adapter.notifyItemChanged(position)

                                        val hashMap = HashMap<String, Any>()
                                        hashMap["lessonCode"] = lessonCode
                                        hashMap["duration"] = playingSeconds
                                        hashMap["playTime"] = curntTime
                                        hashMap["playLocation"] = currentSeconds
                                        checkAndReplacePlayRecord(hashMap, "lessonCode")
                                        Log.d(
                                            "CoursePlayerActivity",
                                            Gson().toJson(mPlayRecord).toString()
                                        )
                                    }
                                    isPlayComplete = false
                                }

                            }
                        }

                    }
                    val fullscreenButton =
                        findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).fullscreenButton

                    // Rebinding here replaces any handler set by an earlier lesson click.
                    fullscreenButton.setOnClickListener {
                        findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).startWindowFullscreen(
                            this,

                            false,
                            true
                        )
                        requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        // After one second, the safe cast yields null if no StudyGsyVideoPlayer
                        // full window exists, and then both steps are skipped.
                        it.postDelayed({
                            (findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).fullWindowPlayer as? StudyGsyVideoPlayer)?.learnDuration =
                                findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).learnDuration
                            (findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).fullWindowPlayer as? StudyGsyVideoPlayer)?.setIsTouchWigetFull(
                                false
                            )

                        }, 1000)
                    }
                } else {
                    // Non-video resources go to FileOpener after the player has been released.
                    FileOpener.openFile(this, item.url)
                }

            })
    }

    /**
     * Empty body, so nothing is done for the status bar on this screen.
     */
    override fun setStatusBar() {

    }

    /**
     * Only the player pauses here; the tick chain goes on but counts nothing while it is paused.
     */
    override fun onPause() {
        super.onPause()
        // The runnable checks isPlaying, so no seconds are added while the player stays paused.
        findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        // onVideoResume is called on every resume, including the first one after startload.
        findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).onVideoResume()
    }

    override fun onDestroy() {
        // Playback stops first. The runnable is then removed and the handler nulled, so a tick
        // already running cannot repost, and only then are the records posted.
        findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).onVideoPause()
        findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer).release()
        GSYVideoManager.releaseAllVideos()
        handler?.removeCallbacks(runnable)
        handler = null
        // Sends each play record collected during this visit.
        saveVideoLog()
        super.onDestroy()
    }


    private fun changeStyle(textView: TextView) {
        // The identity check keeps the highlight as it is when the same row is clicked again.
        if (lastView !== textView) {
            // 还原上次点击的TextView样式
            if (lastView != null) {

                // Non-null here because of the check just above.
                lastView!!.setTextColor(HiRes.getColor(R.color.black))
            }

            // 设置当前点击的TextView样式
            textView.setTextColor(HiRes.getColor(R.color.his_skin_dark))

            lastView = textView

        }
    }

    /**
     * 每隔一秒更新一次 播放的完成时长
     */
    private val runnable: Runnable = object : Runnable {

        // Ticks once per second for as long as it is posted, but counts a second only while the
        // video plays, so a paused video or the app in the background adds nothing; only
        // removeCallbacks on a lesson switch or in onDestroy stops it, and a null handler ends the
        // chain.
        override fun run() {

            // Reads the shared GSYVideoManager player. A null player or a paused one adds no
            // second.
            if (GSYVideoManager.instance().player?.isPlaying == true) playingSeconds++;
            handler?.postDelayed(
                this, 1000
            )
        }
    }

    /**
     * Upsert by key: a matching map is removed and the new one is appended at the end, otherwise
     * the new one is appended. The break is needed because the add changes the list outside the
     * iterator, and iterating on would throw ConcurrentModificationException.
     */
    fun checkAndReplaceLearnRecord(hashMap: HashMap<String, Any>, keyToCheck: String) {
        var found = false
        val iterator = mLearnRecord.iterator()
        while (iterator.hasNext()) {
            val map = iterator.next()
            // A stored map without the key never matches, so the new map is simply appended.
            if (map.containsKey(keyToCheck) && map[keyToCheck] == hashMap[keyToCheck]) {
                iterator.remove() // 移除HashMap对象
                mLearnRecord.add(hashMap) // 添加新的HashMap对象
                found = true
                break
            }
        }
        if (!found) {
            mLearnRecord.add(hashMap) // 添加新的HashMap对象
        }
    }


    /**
     * Same upsert for play records. For example, records [A, B] updated with a new A become [B,
     * A'], and each lessonCode keeps one entry.
     */
    fun checkAndReplacePlayRecord(hashMap: HashMap<String, Any>, keyToCheck: String) {
        var found = false
        val iterator = mPlayRecord.iterator()
        while (iterator.hasNext()) {
            val map = iterator.next()
            if (map.containsKey(keyToCheck) && map[keyToCheck] == hashMap[keyToCheck]) {
                iterator.remove() // 移除HashMap对象
                mPlayRecord.add(hashMap) // 添加新的HashMap对象
                found = true
                break
            }
        }
        if (!found) {
            mPlayRecord.add(hashMap) // 添加新的HashMap对象
        }
    }

    /**
     * 记录视频播放时长
     */
    private fun saveVideoLog() {
        // One request per record, with a JSON body holding lessonCode, duration, playTime and
        // playLocation. If nothing was played, the list is empty and no request is sent.
        for (hashMap in mPlayRecord) {
            viewModel.postPlayRecord(Gson().toJson(hashMap)).observe(this) { }
        }


    }
}
