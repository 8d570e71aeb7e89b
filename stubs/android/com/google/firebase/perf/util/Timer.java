package com.google.firebase.perf.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Firebase Performance's Timer (the SDK is not served here): a start instant, in
 * wall-clock and monotonic microseconds, and the time elapsed since it.
 */
public class Timer implements Parcelable {
    public static final Creator<Timer> CREATOR = new Creator<Timer>() {
        @Override
        public Timer createFromParcel(Parcel in) {
            return new Timer(in.readLong(), in.readLong());
        }

        @Override
        public Timer[] newArray(int size) {
            return new Timer[size];
        }
    };

    private final long wallClockMicros;
    private final long monotonicMicros;

    public Timer() {
        this(System.currentTimeMillis() * 1000, System.nanoTime() / 1000);
    }

    Timer(long wallClockMicros, long monotonicMicros) {
        this.wallClockMicros = wallClockMicros;
        this.monotonicMicros = monotonicMicros;
    }

    public long getDurationMicros() {
        return System.nanoTime() / 1000 - monotonicMicros;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(wallClockMicros);
        out.writeLong(monotonicMicros);
    }
}
