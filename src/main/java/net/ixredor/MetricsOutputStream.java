/*
 * Wraps a request body stream, counting bytes as they pass through and putting the running total
 * into the NetworkMetric after each write. close records the total and the request end time before
 * closing the wrapped stream. An I/O failure in close, flush or any write stamps the response end
 * time, logs the metric through MetricsUtils.logError and rethrows.
 */
package net.ixredor;

import com.google.firebase.perf.util.Timer;

import java.io.IOException;
import java.io.OutputStream;

import metric.NetworkMetric;

/**
 * Output stream wrapper that records the number of request bytes written into a network metric.
 */
public final class MetricsOutputStream extends OutputStream {
  private final OutputStream stream;
  /**
   * -1 means nothing written yet; close copies the count only if a write has run. The count
   * starts from 0 at the first write.
   */
  long bytesWritten = -1;
  NetworkMetric metrics;
  private final Timer timer;

  public MetricsOutputStream(OutputStream stream, NetworkMetric metrics, Timer timer) {
    this.stream = stream;
    this.metrics = metrics;
    this.timer = timer;
  }

  public void close() throws IOException {
    // Both values are set before the close call, so they reach the metric even if closing throws.
    if (bytesWritten != -1) {
      metrics.setRequestBytes(bytesWritten);
    }
    metrics.setRequestEndTime(timer.getDurationMicros());
    try {
      this.stream.close();
    } catch (IOException e) {
      metrics.setResponseEndTime(timer.getDurationMicros());
      MetricsUtils.logError(metrics);
      throw e;
    }
  }

  public void flush() throws IOException {
    try {
      this.stream.flush();
    } catch (IOException e) {
      metrics.setResponseEndTime(timer.getDurationMicros());
      MetricsUtils.logError(metrics);
      throw e;
    }
  }

  public void write(int b) throws IOException {
    try {
      stream.write(b);
      // Counted only after the wrapped write returns, so a write that throws adds nothing.
      bytesWritten = Math.max(bytesWritten, 0) + 1;
      metrics.setRequestBytes(bytesWritten);
    } catch (IOException e) {
      metrics.setResponseEndTime(timer.getDurationMicros());
      MetricsUtils.logError(metrics);
      throw e;
    }
  }

  public void write(byte[] b) throws IOException {
    try {
      stream.write(b);
      // Adds the whole array length; a 512-byte array takes the count from -1 to 512.
      bytesWritten = Math.max(bytesWritten, 0) + b.length;
      metrics.setRequestBytes(bytesWritten);
    } catch (IOException e) {
      metrics.setResponseEndTime(timer.getDurationMicros());
      MetricsUtils.logError(metrics);
      throw e;
    }
  }

  public void write(byte[] b, int off, int len) throws IOException {
    try {
      this.stream.write(b, off, len);
      // Adds len, not b.length: writing 100 bytes from offset 10 of a 512-byte array adds 100.
      this.bytesWritten = Math.max(this.bytesWritten, 0) + len;
      metrics.setRequestBytes(this.bytesWritten);
    } catch (IOException e) {
      this.metrics.setResponseEndTime(this.timer.getDurationMicros());
      MetricsUtils.logError(this.metrics);
      throw e;
    }
  }
}
