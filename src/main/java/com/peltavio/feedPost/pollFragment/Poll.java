/*
 * Parcelable holder of a single int, so a page number can travel inside a Bundle or Intent and be
 * rebuilt on the other side.
 */
package com.peltavio.feedPost.pollFragment;

import android.os.Parcel;
import android.os.Parcelable;

/** One question page of a quiz or poll composer, named by its number. */
public class Poll implements Parcelable {
    private final int name;

    public Poll(int name) {
        this.name = name;
    }

    /**
     * Reads back the one int that writeToParcel wrote. Any field added must be written and read in
     * the same order in both methods.
     */
    protected Poll(Parcel in) {
        name = in.readInt();
    }

    public int getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(name);
    }

    @Override
    public int describeContents() {
        // Nothing here holds a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<Poll> CREATOR = new Creator<Poll>() {
        @Override
        public Poll createFromParcel(Parcel in) {
            return new Poll(in);
        }

        @Override
        public Poll[] newArray(int size) {
            return new Poll[size];
        }
    };
}
