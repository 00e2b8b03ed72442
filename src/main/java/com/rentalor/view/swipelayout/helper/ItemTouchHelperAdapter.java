package com.rentalor.view.swipelayout.helper;

/**
 * Receives call backs forwarded from the ItemTouchHelper callback.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called when an item has been dragged far enough to trigger a move. This is called every time
     * an item is shifted, and <strong>not</strong> at the end of a "drop" event.
     * <p/>
     * Implementations should call {@link android.support.v7.widget.RecyclerView.Adapter#notifyItemMoved(int, int)} after
     * adjusting the underlying data to reflect this move.
     *
     * @param fromPosition The start position of the moved item.
     * @param toPosition   Then resolved position of the moved item.
     * @return True if the item was moved to the new adapter position.
     * @see android.support.v7.widget.RecyclerView.ViewHolder#getAdapterPosition
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called when an item has been dismissed by a swipe.
     * <p/>
     * Implementations should call {@link android.support.v7.widget.RecyclerView.Adapter#notifyItemRemoved(int)} after
     * adjusting the underlying data to reflect this removal.
     *
     * @param position The position of the item dismissed.
     * @see android.support.v7.widget.RecyclerView.ViewHolder#getAdapterPosition
     */
    void onItemDismiss(int position);

    /**
     * Override the methods corresponding to the {@link ItemTouchHelper.Callback}.
     *
     * @param actionState    One of {@link ItemTouchHelper#ACTION_STATE_IDLE},
     *                       {@link ItemTouchHelper#ACTION_STATE_SWIPE} or
     *                       {@link ItemTouchHelper#ACTION_STATE_DRAG} to invoke
     * @param layoutPosition The ViewHolder which is being interacted by the User or it was
     *                       interacted and simply animating to its original position
     */
    void onSelectedChanged(int actionState, int layoutPosition);

    /**
     * Override the methods corresponding to the {@link ItemTouchHelper.Callback}.
     *
     * @param layoutPosition     The parameter of clearView(viewHolder) method with {@link ItemTouchHelper.Callback}
     */
    void clearView(int layoutPosition);

}
