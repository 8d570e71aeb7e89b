/*
 * A Parcelable session record pairing an id with a start Timer and a verbose flag that also
 * reports whether gauges are collected. createSession strips dashes from the id, stamps the
 * current time and draws the flag from the configured sampling rate. toProto and toProtos convert
 * sessions to their proto form, and isOlderThanMaxDuration compares elapsed time with the
 * configured limit.
 */
package app.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.perf.util.Timer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.firebase.perf.v1.SessionVerbosity;

/** This class is a session object with session id and session clock data. */
public class PerfSession implements Parcelable {
  /**
   * Rebuilds sessions through the private Parcel constructor, which must read fields in the order
   * writeToParcel writes them.
   */
  public static final Parcelable.Creator<PerfSession> CREATOR = new Parcelable.Creator<PerfSession>() {
        @Override // android.os.Parcelable.Creator
        public PerfSession createFromParcel(Parcel parcel) {
            return new PerfSession(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public PerfSession[] newArray(int size) {
            return new PerfSession[size];
        }
    };
    
  private final Timer clock;
  private final String sessionId;
  /**
   * Also returned by isGaugeCollectionEnabled; the public constructor leaves it false until
   * setVerbose is called.
   */
  private boolean verbose = false;
  
  private PerfSession(Parcel parcel) {
    // Reads id, flag byte, then clock, the same order writeToParcel uses; changing one side alone
    // misreads the parcel.
    this.sessionId = parcel.readString();
    this.verbose = parcel.readByte() != 0;
    this.clock = parcel.readParcelable(Timer.class.getClassLoader());
  }
  
  /** Converts the sessions to protos, moving the first verbose session (if any) to the front. */
  public static com.google.firebase.perf.v1.PerfSession[] toProtos(List list) {
    int length = list.size();
    if (list.isEmpty()) {
      // An empty list gives null, not an empty array.
      return null;
    }
    com.google.firebase.perf.v1.PerfSession[] protos = new com.google.firebase.perf.v1.PerfSession[list.size()];
    com.google.firebase.perf.v1.PerfSession firstProto = ((PerfSession) list.get(0)).toProto();
    boolean foundGaugePerfSession = false;
    // Example: A, B, C with only B verbose give B, A, C; with B and C verbose only B moves; with
    // none verbose order is kept. The first session's own flag is never checked, so with A and B
    // verbose, B still moves ahead of A.
    for (int index = 1; index < length; index++) {
      com.google.firebase.perf.v1.PerfSession proto = ((PerfSession) list.get(index)).toProto();
      if (!foundGaugePerfSession && ((PerfSession) list.get(index)).isGaugeCollectionEnabled()) {
        protos[0] = proto;
        protos[index] = firstProto;
        foundGaugePerfSession = true;
      } else {
        protos[index] = proto;
      }
    }
    // No swap took place, so the first session keeps slot 0.
    if (!foundGaugePerfSession) {
      protos[0] = firstProto;
    }
    return protos;
  }
  
  public static PerfSession createSession(String sessionId) {
    // Dashes are removed, so a 36-character UUID-style id is stored as 32 characters.
    PerfSession session = new PerfSession(sessionId.replace("-", ""), new com.google.firebase.perf.util.Clock());
    session.setVerbose(isSamplingEnabled());
    return session;
  }
  
  public static boolean isSamplingEnabled() {
    com.google.firebase.perf.config.ConfigResolver config = com.google.firebase.perf.config.ConfigResolver.getInstance();
    // The draw is in [0, 1), so a rate of 0 or less never samples and 1 or more always does,
    // provided monitoring is enabled.
    return config.isPerformanceMonitoringEnabled() && Math.random() < config.getSessionsSamplingRate();
  }
  
  public com.google.firebase.perf.v1.PerfSession toProto() {
    com.google.firebase.perf.v1.PerfSession.Builder builder = com.google.firebase.perf.v1.PerfSession.newBuilder().setSessionId(this.sessionId);
    if (this.verbose) {
      // Only verbose sessions get a verbosity entry; a non-verbose proto has none.
      builder.addSessionVerbosity(SessionVerbosity.GAUGES_AND_SYSTEM_EVENTS);
    }
    return builder.build();
  }
  
  public Timer getClock() {
    return this.clock;
  }
  
  @Override // android.os.Parcelable
  public int describeContents() {
    return 0;
  }
  
  public boolean isVerbose() {
    return this.verbose;
  }
  
  /**
   * Truncates to whole minutes and compares strictly: 90,000,000 µs is 1 minute, which is not
   * older when the maximum is 1.
   */
  public boolean isOlderThanMaxDuration() {
    return TimeUnit.MICROSECONDS.toMinutes(this.clock.getDurationMicros()) > com.google.firebase.perf.config.ConfigResolver.getInstance().getSessionsMaxDurationMinutes();
  }
  
  public boolean isGaugeCollectionEnabled() {
    return this.verbose;
  }
  
  public String getSessionId() {
    return this.sessionId;
  }
  
  public void setVerbose(boolean verbose) {
    this.verbose = verbose;
  }
  
  @Override // android.os.Parcelable
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(this.sessionId);
    // The flag travels as one byte, 1 or 0.
    parcel.writeByte(this.verbose ? (byte) 1 : 0);
    parcel.writeParcelable(this.clock, 0);
  }
  
  public PerfSession(String sessionId, com.google.firebase.perf.util.Clock timeSource) {
    this.sessionId = sessionId;
    // The Timer is taken once, at construction, and isOlderThanMaxDuration measures elapsed time
    // from it.
    this.clock = timeSource.getTime();
  }
}
