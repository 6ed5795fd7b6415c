/*
 * Publishers and subscribers of an event name share one StickyLiveData, which is kept in a
 * process-wide map. Each setValue or postValue raises a version counter. Every subscription wraps
 * its observer in a StickyObserver that records the version at the moment it subscribes. LiveData
 * replays the current value when an owner becomes active, and the wrapper tells that replay apart
 * from new values by comparing versions: it drops the replay, or swaps in the stored sticky value
 * for sticky subscribers. A lifecycle callback removes the map entry once the last observing owner
 * is destroyed.
 */
package com.valretro.library_base.utils

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.ConcurrentHashMap

/**
 * Data Bus
 */
object HiDataBus {
    //存储不同的LiveData
    private val eventMap = ConcurrentHashMap <String, StickyLiveData<*>>()
    //订阅，类型：LiveData

    /**
     * 首先HiDataBus.with("xxx")来订阅事件，然后
    HiDataBus.with("xxx").observe(this, Object )来观察事件。
    要发布事件，请使用HiDataBus.with("xxx").setStickyData/postStickyData(Object)，setValue/postValue在
    StickLiveData中被重写。
     */
    fun <T> with(eventName: String) : StickyLiveData<T> {
        // Each name returns the same instance to every caller, so all callers share one value and
        // one version. The cast is unchecked, so the T a caller asks for is not verified against
        // what is stored.
        var liveData: StickyLiveData<T>? =eventMap.get(eventName) as StickyLiveData <T>?
        if (liveData == null) {
            liveData = StickyLiveData <T>(eventName)
            eventMap.put(eventName, liveData)
        }
        return liveData
    }

    class StickyLiveData<T> : LiveData<T> {
        private var eventName = ""
        /**
         * Only setStickyData and postStickyData write this. A plain setValue or postValue leaves
         * it at the last sticky value, and sticky observers are still replayed that value.
         */
        internal var mStickyData: T? =null
        /**
         * Counts every setValue and postValue call. StickyObserver compares it with the version it
         * saw at subscription.
         */
        internal var mVersion = 0

        public constructor(eventName: String) {
            this.eventName = eventName
        }

        //粘性事件
        public fun setStickyData(stickyData: T) {
            mStickyData=stickyData
            setValue(stickyData)
        }

        public fun postStickyData(stickyData: T) {
            mStickyData=stickyData
            postValue(stickyData)
        }



        override fun setValue(value: T) {
            // Raised before super.setValue so that observers being dispatched to already see
            // mVersion above their lastVersion and accept the value.
            mVersion++
            super.setValue(value)
        }

        override fun postValue(value: T) {
            // Raised at once on the calling thread, while the value reaches observers later on the
            // main thread. An observer created in that gap starts at the new version and skips
            // that value.
            mVersion++
            super.postValue(value)
        }

        /**
         * LifecycleEventObserver：继承与LifecycleObserver，在Event生命周期事件发生时的时候回调
         */
        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            // Plain observe is non-sticky: the value already held at subscription is not
            // delivered.
            observeSticky(owner,false,observer)
        }

        /**
         * @sticky 标记是否是粘性事件（接收之前发送的消息）
         */
        fun observeSticky(
            owner: LifecycleOwner,
            sticky: Boolean,
            observer: Observer<in T>
        ) {
            owner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    Log.d("eventName", "$eventName:${owner.lifecycle.currentState}")
                    // LiveData has already removed this owner's observer (it was added after this
                    // one, so it hears ON_DESTROY first).
                    if (event == Lifecycle.Event.ON_DESTROY && !hasObservers()) {
                        // The last observing owner's ON_DESTROY drops the whole entry. The next
                        // with() then builds a fresh instance with no sticky value and version 0.
                        eventMap.remove(eventName)
                    }
                }

            })
            Log.d("eventName", "$eventName:${owner.lifecycle.currentState}")

            // LiveData sees only the wrapper. It calls the wrapper with the current value once the
            // owner is at least STARTED, and StickyObserver decides whether to pass that value on.
            super.observe(owner,StickyObserver(this,sticky,observer))
        }
    }

    /**
     * 为自己编写观察者，使其真正实现粘性事件。
     */
    class StickyObserver<T> : Observer<T>{

        val stickyData:StickyLiveData<T>
        val sticky:Boolean
        val observer:Observer<in T>
        //存储订阅消息的版本
        private var lastVersion:Int

        constructor(stickyData: StickyLiveData<T>,  sticky: Boolean, observer:Observer<in T>) {
            this.stickyData=stickyData
            this.sticky=sticky
            this.observer=observer
            // Taking mVersion here marks every earlier value as old. Example: after two setValue
            // calls mVersion is 2, so lastVersion starts at 2 and the replay of the current value
            // is held back.
            this.lastVersion=stickyData.mVersion
        }

        override fun onChanged(t: T) {
            Log.d("eventName1", "$lastVersion")
            //如果没有新消息，则不收
            if (lastVersion >= stickyData.mVersion) {
                // Sticky subscribers get mStickyData, not t. If setValue ran after the last
                // setStickyData, the older sticky value is replayed. A null sticky value is not
                // replayed.
                if (sticky&&stickyData.mStickyData!=null){
                    observer.onChanged(stickyData.mStickyData!!)
                    Log.d("eventName3", "$lastVersion")
                }
                return
            }
            //订阅版本号与消息版本号保持一致
            lastVersion = stickyData.mVersion

            Log.d("eventName2", "$lastVersion")
            // Example: lastVersion is 2 and a new setValue raises mVersion to 3. Because 2 < 3,
            // lastVersion becomes 3 and t is delivered.
            observer.onChanged(t)
        }

    }
}
