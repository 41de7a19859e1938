/*
 * Wraps an Android InputEvent so it can be passed through a Parcel. writeToParcel writes the
 * wrapped event as a nested Parcelable, and the Parcel constructor, reached through CREATOR, reads
 * it back. describeContents reports a code chosen by the wrapped event's concrete class.
 */
package com.brisato.lib.controller;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * @hide
 */
public class BrisatoInputEvent implements Parcelable {

    private InputEvent inputEvent;

    public BrisatoInputEvent(InputEvent event) {
        inputEvent = event;
    }

    /**
     * Rebuilds instances through the Parcel constructor, so it must read in the same order that
     * writeToParcel writes.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public BrisatoInputEvent createFromParcel(Parcel in) {
            return new BrisatoInputEvent(in);
        }

        public BrisatoInputEvent[] newArray(int size) {
            return new BrisatoInputEvent[size];
        }

    };

    public BrisatoInputEvent(Parcel in) {
        // Uses InputEvent's class loader to resolve the concrete event class, such as KeyEvent or
        // MotionEvent.
        inputEvent = in.readParcelable(InputEvent.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 2 for a MotionEvent, 1 for a KeyEvent and 0 for any other event, including null.
        if (inputEvent instanceof MotionEvent) {
            return 2;
        } else if (inputEvent instanceof KeyEvent) {
            return 1;
        } else {
            return 0;
        }
    }

    public InputEvent getInputEvent() {
        return inputEvent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the event with flags 0 and ignores the caller's flags.
        dest.writeParcelable(inputEvent, 0);
    }
}
