/*
 * Wraps a response body stream so that reading it fills in a NetworkMetric. The start time comes
 * from the metric, or else from the first read or skip. Every read or skip adds to the byte count,
 * and the end time is set at end of stream or on close. The metric is built when a read first
 * reaches end of stream, and again in close with the recorded values. An I/O failure in any call
 * except mark and markSupported stamps the response end time from the shared timer, logs the
 * metric through MetricsUtils.logError and rethrows.
 */
package net.ixredor;

import com.google.firebase.perf.util.Timer;

import java.io.IOException;
import java.io.InputStream;

import metric.NetworkMetric;

/**
 * Input stream wrapper that records response timing and the number of bytes read into a network metric.
 */
public final class MetricsInputStream extends InputStream {
  /**
   * Wrapped stream; reads and skips go to it first, and the metric is updated only with what it
   * returned.
   */
  private final InputStream source;
  private final NetworkMetric metrics;
  /**
   * Shared timer; its getDurationMicros supplies every time this class puts into the metric.
   */
  private final Timer timer;
  /**
   * -1 in startTime, endTime and bytesRead means "not recorded yet". Each method checks for -1
   * before filling a field, so the first value recorded is kept; the byte count starts from 0.
   */
  private long startTime = -1;
  private long endTime = -1;
  private long bytesRead = -1;

  public MetricsInputStream(InputStream source, NetworkMetric metrics, Timer timer) {
    this.timer = timer;
    this.source = source;
    this.metrics = metrics;
    // Seeded from the metric, so read and skip record their own start time only when the metric
    // returned -1.
    this.startTime = metrics.getResponseStartTime();
  }

  public int available() throws IOException {
    try {
      return this.source.available();
    } catch (IOException e) {
      metrics.setResponseEndTime(timer.getDurationMicros());
      MetricsUtils.logError(metrics);
      throw e;
    }
  }

  public void close() throws IOException {
    // The time is taken before the source is closed, so a slow close does not stretch the end
    // time; an end time already set at end of stream is kept.
    long time = timer.getDurationMicros();
    if (endTime == -1) {
      endTime = time;
    }
    try {
      this.source.close();
      if (bytesRead != -1) {
        metrics.setResponseBytes(bytesRead);
      }
      if (startTime != -1) {
        metrics.setResponseStartTime(startTime);
      }
      // Written on every successful close, so a body that was only partly read still gets an end
      // time.
      metrics.setResponseEndTime(endTime);
      metrics.build();
    } catch (IOException e) {
      metrics.setResponseEndTime(timer.getDurationMicros());
      MetricsUtils.logError(metrics);
      throw e;
    }
  }

  public void mark(int readlimit) {
    this.source.mark(readlimit);
  }

  public boolean markSupported() {
    return this.source.markSupported();
  }

  public int read() throws IOException {
    try {
      int ret = this.source.read();
      long time = timer.getDurationMicros();
      if (startTime == -1) {
        startTime = time;
      }
      // Only the first -1 records the end and builds the metric; later -1 reads pass neither test
      // and just return -1.
      if (ret == -1 && endTime == -1) {
        endTime = time;
        metrics.setResponseEndTime(endTime);
        metrics.build();
        return ret;
      }
      if (ret != -1) {
        // Example: three single-byte reads take bytesRead from -1 to 1, 2, 3, since Math.max turns
        // the -1 marker into 0 first.
        bytesRead = Math.max(bytesRead, 0) + 1;
        metrics.setResponseBytes(bytesRead);
      }
      return ret;
    } catch (IOException e) {
      metrics.setResponseEndTime(timer.getDurationMicros());
      MetricsUtils.logError(metrics);
      throw e;
    }
  }

  public void reset() throws IOException {
    try {
      this.source.reset();
    } catch (IOException e) {
      metrics.setResponseEndTime(timer.getDurationMicros());
      MetricsUtils.logError(metrics);
      throw e;
    }
  }

  public long skip(long n) throws IOException {
    try {
      long skipped = this.source.skip(n);
      long time = timer.getDurationMicros();
      if (startTime == -1) {
        startTime = time;
      }
      // A -1 result from skip is treated like end of stream, but the metric is not built on this
      // path.
      if (skipped == -1 && endTime == -1) {
        endTime = time;
        metrics.setResponseEndTime(endTime);
        return skipped;
      }
      // Added even when zero, so a skip returning 0 on a fresh stream moves bytesRead from -1 to
      // 0; skipping 10 then 5 gives 10, then 15.
      bytesRead = Math.max(bytesRead, 0) + skipped;
      metrics.setResponseBytes(bytesRead);
      return skipped;
    } catch (IOException e) {
      metrics.setResponseEndTime(timer.getDurationMicros());
      MetricsUtils.logError(metrics);
      throw e;
    }
  }

  public int read(byte[] b) throws IOException {
    try {
      int read = this.source.read(b);
      long time = timer.getDurationMicros();
      if (startTime == -1) {
        startTime = time;
      }
      if ((read == -1) && endTime == -1) {
        endTime = time;
        metrics.setResponseEndTime(endTime);
        metrics.build();
        return read;
      } else if (read != -1) {
        // A zero-length read also lands here, moving bytesRead from -1 to 0.
        bytesRead = Math.max(bytesRead, 0) + read;
        metrics.setResponseBytes(bytesRead);
      }
      return read;
    } catch (IOException e) {
      metrics.setResponseEndTime(timer.getDurationMicros());
      MetricsUtils.logError(metrics);
      throw e;
    }
  }

  public int read(byte[] b, int off, int len) throws IOException {
    try {
      int read = this.source.read(b, off, len);
      long time = timer.getDurationMicros();
      if (startTime == -1) {
        startTime = time;
      }
      if (read == -1 && endTime == -1) {
        endTime = time;
        metrics.setResponseEndTime(endTime);
        metrics.build();
        return read;
      } else if (read != -1) {
        // Counts what the source returned, not len: asking for 8192 bytes and getting 100 adds
        // 100.
        bytesRead = Math.max(bytesRead, 0) + read;
        metrics.setResponseBytes(bytesRead);
      }
      return read;
    } catch (IOException e) {
      metrics.setResponseEndTime(timer.getDurationMicros());
      MetricsUtils.logError(metrics);
      throw e;
    }
  }
}
