package com.torbelio.android.qyerguide.activity.travel;

import com.torbelio.android.qyerguide.bean.travel.ContactItemInterface;

import java.util.Comparator;

public class ContactItemComparator implements Comparator<ContactItemInterface> {

    @Override
    public int compare(ContactItemInterface o1, ContactItemInterface o2) {
        // Orders by index key; when either key is null, o1 always sorts before o2.
        if (null != o1.getItemForIndex() && null != o2.getItemForIndex()) {
            return o1.getItemForIndex().compareTo(o2.getItemForIndex());
        }
        return -1;
    }

}
