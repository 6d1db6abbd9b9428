/*
 * Turns the Urban Airship rich-push inbox into reactive streams of messages and unread counts.
 * When Airship is ready, init registers a listener and loads the inbox once. Each later inbox
 * update runs refreshInbox, which loads the inbox on the io scheduler and emits it into a
 * BehaviorSubject. Both streams map that subject, so a new subscriber gets the latest inbox at
 * once and then every later refresh.
 */
package com.pritelor.push.urbanairship.inbox.source

import app.push.repository.local.LocalPushDataSource
import app.push.repository.model.DefaultPushMessage
import app.push.repository.model.PushMessage
import com.urbanairship.UAirship
import com.urbanairship.richpush.RichPushInbox
import com.urbanairship.richpush.RichPushMessage
import com.selbero.azimov.util.LogUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * Local message source to load messages on the device from Urban Airship.
 */
internal open class LocalInboxSource(open val inboxObservable: BehaviorSubject<RichPushInbox> = BehaviorSubject.create()) : LocalPushDataSource {

    /**
     * Disposables.
     */
    protected open val disposables = CompositeDisposable()

    /**
     * The listener and the first refresh wait for the Airship ready callback, because the inbox
     * cannot be reached before then.
     */
    init {
        UAirship.shared(object : UAirship.OnReadyCallback {
            override fun onAirshipReady(uAirship: UAirship) {
                uAirship.inbox.addListener(inboxListener)
                refreshInbox()
            }
        })
    }

    /**
     * Every inbox change triggers a full reload rather than a partial update.
     */
    protected open val inboxListener: RichPushInbox.Listener = object : RichPushInbox.Listener {

        override fun onInboxUpdated() {
            refreshInbox()
        }
    }

    /**
     * LATEST backpressure keeps only the newest inbox snapshot when a consumer is slow, so the
     * intermediate lists are dropped.
     */
    override val messages: Flowable<List<PushMessage>>
        get() = inboxObservable.toFlowable(BackpressureStrategy.LATEST).map(MessageListMapper)

    override val unreadCount: Flowable<Int>
        get() = inboxObservable.toFlowable(BackpressureStrategy.LATEST).map(UnreadCountMapper)

    /**
     * Refresh the inbox.
     */
    protected open fun refreshInbox() {
        // Clearing disposes any load still pending, so only the newest refresh can emit. The
        // composite stays usable for the add that follows.
        disposables.clear()
        // A load error goes to InboxErrorLogger instead of the subject. The subject is never
        // terminated, so both streams survive a failed refresh.
        disposables.add(Single.create(InboxLoader).subscribeOn(Schedulers.io()).subscribe(object : Consumer<RichPushInbox> {
            override fun accept(t: RichPushInbox) {
                inboxObservable.onNext(t)
            }
        }, InboxErrorLogger))
    }

    /**
     * Maps the inbox messages to the internal message
     */
    internal object MessageListMapper : Function<RichPushInbox, List<DefaultPushMessage>> {

        override fun apply(inbox: RichPushInbox): List<DefaultPushMessage> {
            // The listing field comes from the message extras and is null when that key is absent.
            return inbox.messages.map { message: RichPushMessage ->
                DefaultPushMessage(
                    message.messageId,
                    message.title,
                    message.extras.getString("com.urbanairship.listing.field1"),
                    message.sentDate,
                    message.isRead,
                    message.isExpired,
                    message.isDeleted
                )
            }
        }
    }

    /**
     * Counts the amount of unread message
     */
    internal object UnreadCountMapper : Function<RichPushInbox, Int> {

        override fun apply(inbox: RichPushInbox): Int {
            return inbox.unreadCount
        }
    }

    /**
     * Source to load the user inbox
     */
    internal object InboxLoader : SingleOnSubscribe<RichPushInbox> {

        /**
         * This runs on the io scheduler set in refreshInbox, so the call to shared() happens off
         * the caller's thread.
         */
        override fun subscribe(source: SingleEmitter<RichPushInbox>) {
            val airship = UAirship.shared()
            source.onSuccess(airship.inbox)
        }
    }

    /**
     * Error logger for the inbox.
     */
    internal object InboxErrorLogger : Consumer<Throwable> {

        override fun accept(error: Throwable) {
            // Only the error message is logged; the stack trace is not.
            LogUtils.logWtf(
                "UrbanAirshipLocalMessageSource",
                "Error observed when loading inbox: ${error.message}"
            )
        }
    }

}
