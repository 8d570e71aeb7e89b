/*
 * Records the response end time, the status code and, when known, the content length and type into
 * the NetworkMetric. It then builds the metric and hands the response to the wrapped handler,
 * returning that handler's result.
 */
package net.ixredor;

import com.google.firebase.perf.util.Timer;

import java.io.IOException;

import metric.NetworkMetric;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

/**
 * Response handler that records status code, size and content type before delegating.
 */
public class MetricsResponseHandler implements ResponseHandler {
  private final ResponseHandler delegate;
  private final Timer timer;
  private final NetworkMetric metrics;

  public MetricsResponseHandler(ResponseHandler delegate, Timer timer, NetworkMetric metrics) {
    this.delegate = delegate;
    this.timer = timer;
    this.metrics = metrics;
  }

  @Override
  public Object handleResponse(HttpResponse response) throws IOException {
    metrics.setResponseEndTime(timer.getDurationMicros());
    metrics.setResponseCode(response.getStatusLine().getStatusCode());
    Long contentLength = MetricsUtils.getContentLength(response);
    // A null length from MetricsUtils leaves the byte count unset; the content type check below
    // works the same way.
    if (contentLength != null) {
      metrics.setResponseBytes(contentLength);
    }
    String contentType = MetricsUtils.getContentType(response);
    if (contentType != null) {
      metrics.setResponseContentType(contentType);
    }
    // Built before delegating, so an exception thrown by the delegate does not stop the metric
    // from being built.
    metrics.build();
    return delegate.handleResponse(response);
  }
}
