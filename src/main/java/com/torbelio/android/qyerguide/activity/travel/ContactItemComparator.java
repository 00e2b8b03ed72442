/*
 * Orders contact items by their index key so that equal keys sit together after sorting; both
 * items must be non-null.
 */
package com.torbelio.android.qyerguide.activity.travel;

import com.torbelio.android.qyerguide.bean.travel.ContactItemInterface;

import java.util.Comparator;

public class ContactItemComparator implements Comparator<ContactItemInterface> {

    @Override
    public int compare(ContactItemInterface o1, ContactItemInterface o2) {
        // Orders by index key; null keys sort before non-null keys.
        if (null != o1.getItemForIndex() && null != o2.getItemForIndex()) {
            return o1.getItemForIndex().compareTo(o2.getItemForIndex());
        }
        if (null == o1.getItemForIndex()) {
            // Two null keys compare equal, so a stable sort keeps their original order.
            return null == o2.getItemForIndex() ? 0 : -1;
        }
        return 1;
    }

}
