/*
 * Extends DefaultItemAnimator to log each animation callback and to track the adapter positions it
 * treats as animating, which callers query through isPositionAnimating. Positions are added when
 * add, move or remove animations start or when onAnimationStarted fires. They are removed in
 * onAnimationFinished, while the change callbacks are only logged.
 */
package com.zennoria.meeting.app.ui.main

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.log.Logger

class SimpleDefaultItemAnimator : DefaultItemAnimator() {
    private val tag = SimpleDefaultItemAnimator::class.java.simpleName

    /**
     * Keyed by adapter position, so onAnimationFinished removes the holder's current position.
     * That matches the added entry only if the position did not change in between.
     */
    private val animatingPositions = linkedSetOf<Int>()

    override fun onAddStarting(item: RecyclerView.ViewHolder?) {
        super.onAddStarting(item)
        Logger.d(tag, "onAddStarting : ${item?.adapterPosition}")
        // A null holder makes the method return without adding anything. Because the set drops
        // duplicates, a position added here and again in onAnimationStarted is stored once.
        animatingPositions.add(item?.adapterPosition ?: return)
    }

    override fun onAnimationFinished(viewHolder: RecyclerView.ViewHolder) {
        super.onAnimationFinished(viewHolder)
        Logger.d(tag, "onAnimationFinished : ${viewHolder.adapterPosition}")
        animatingPositions.remove(viewHolder.adapterPosition)
    }

    override fun onAnimationStarted(viewHolder: RecyclerView.ViewHolder) {
        super.onAnimationStarted(viewHolder)
        Logger.d(tag, "onAnimationStarted : ${viewHolder.adapterPosition}")
        animatingPositions.add(viewHolder.adapterPosition)
    }

    override fun onChangeFinished(item: RecyclerView.ViewHolder?, oldItem: Boolean) {
        super.onChangeFinished(item, oldItem)
        Logger.d(tag, "onChangeFinished : ${item?.adapterPosition} oldItem=$oldItem")
    }

    override fun onChangeStarting(item: RecyclerView.ViewHolder?, oldItem: Boolean) {
        super.onChangeStarting(item, oldItem)
        Logger.d(tag, "onChangeStarting : ${item?.adapterPosition} oldItem=$oldItem")
    }

    override fun onMoveStarting(item: RecyclerView.ViewHolder?) {
        super.onMoveStarting(item)
        Logger.d(tag, "onMoveStarting : ${item?.adapterPosition}")
        animatingPositions.add(item?.adapterPosition ?: return)
    }

    override fun onRemoveStarting(item: RecyclerView.ViewHolder?) {
        super.onRemoveStarting(item)
        Logger.d(tag, "onRemoveStarting : ${item?.adapterPosition}")
        animatingPositions.add(item?.adapterPosition ?: return)
    }

    fun isPositionAnimating(position: Int): Boolean {
        return animatingPositions.contains(position)
    }

}
