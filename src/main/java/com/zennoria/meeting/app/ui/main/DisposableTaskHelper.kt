/*
 * Runs ObservableOnSubscribe tasks through the inherited observeOnThread and passes each result to
 * resultConsumer. Each subscription's Disposable is kept under a random UUID until its first
 * result arrives, or until release disposes it.
 */
package com.zennoria.meeting.app.ui.main

import com.zennoria.meeting.app.helper.ThreadedRxHelper
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.UUID

open class DisposableTaskHelper<T> : ThreadedRxHelper("DiffResultHelper") {
    var resultConsumer: Consumer<T>? = null

    private val disposables = mutableMapOf<String, Disposable>()

    protected fun subscribeTracked(observableOnSubscribe: ObservableOnSubscribe<T>) {
        val sign = UUID.randomUUID().toString()
        disposables[sign] = observeOnThread(observableOnSubscribe, Consumer<T> {
            resultConsumer?.accept(it)
            disposables.remove(sign)
        })
    }

    override fun release() {
        super.release()
        // The values are copied first, so removals from the map during the loop cannot disturb the
        // iteration.
        disposables.values.toList().forEach {
            if (!it.isDisposed) it.dispose()
        }
    }
}
