package com.torbelio.android.qyerguide;

/**
 * Data binding ids: the @Bindable properties of the view models and the variables of the
 * layouts, numbered in name order after _all.
 */
public class BR {
        public static final int _all = 0;
        public static final int actionHandler = 1;
        public static final int buttonLabel = 2;
        public static final int empty = 3;
        public static final int loginStateName = 4;
        public static final int noPlansLabel = 5;
        public static final int notEmpty = 6;
        public static final int plan = 7;
        public static final int planSize = 8;
        public static final int plans = 9;
        public static final int poi = 10;
        public static final int position = 11;
        public static final int todoItem = 12;
        public static final int todoListSize = 13;
        public static final int userName = 14;
}
