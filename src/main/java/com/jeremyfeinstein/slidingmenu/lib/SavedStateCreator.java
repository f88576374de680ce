/*
 * Parcelable creator that rebuilds the sliding menu's SavedState from a parcel and makes typed
 * arrays of it. The untyped interface methods delegate to the typed ones.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createSavedState(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newSavedStateArray(size);
    }

    public SlidingMenu.SavedState createSavedState(Parcel in) {
        return new SlidingMenu.SavedState(in);
    }

    public SlidingMenu.SavedState[] newSavedStateArray(int size) {
        // Every element of the new array starts as null.
        return new SlidingMenu.SavedState[size];
    }
}
