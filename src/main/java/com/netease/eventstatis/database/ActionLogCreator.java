/*
 * Rebuilds ActionLog objects for Parcelable.CREATOR: the raw-typed interface methods forward to
 * typed helpers that call the Parcel constructor or allocate an array of the requested size.
 */
package com.netease.eventstatis.database;

import android.os.Parcel;
import android.os.Parcelable;

final class ActionLogCreator implements Parcelable.Creator{

    @Override
    public Object createFromParcel(Parcel source) {
        return createActionLog(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newActionLogArray(size);
    }

    public ActionLog createActionLog(Parcel source) {
        return new ActionLog(source);
    }

    public ActionLog[] newActionLogArray(int size) {
        return new ActionLog[size];
    }
}
