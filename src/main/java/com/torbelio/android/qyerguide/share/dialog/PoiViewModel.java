/*
 * Holds a list size for data binding and exposes whether the list is empty. Zero and negative
 * sizes both read as empty, and each set notifies bound views.
 */
package com.torbelio.android.qyerguide.share.dialog;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

public class PoiViewModel extends BaseObservable {

    private int todoListSize = 0;

    @Bindable
    public boolean isEmpty() {
        return todoListSize <= 0;
    }


    @Bindable
    public void setTodoListSize(int todoListSize) {
        this.todoListSize = todoListSize;
        notifyPropertyChanged(3);
    }

}
