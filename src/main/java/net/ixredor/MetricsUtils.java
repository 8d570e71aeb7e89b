/*
 * Stateless static helpers, with no instances, that read two response headers and close out a
 * failed request's metric.
 */
package net.ixredor;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import app.log.Logger;
import metric.NetworkMetric;

/** Helpers the metric streams and handler share. */
public final class MetricsUtils {

    private MetricsUtils() {
    }

    /** Logs a failed request and completes its metric with what was recorded so far. */
    public static void logError(NetworkMetric metric) {
        Logger.getInstance().error("network request failed");
        metric.build();
    }

    /** The Content-Length header as a number, or null when absent or not a number. */
    public static Long getContentLength(HttpResponse response) {
        // Apache HttpCore matches header names without regard to case, so the lowercase name also
        // finds Content-Length.
        Header header = response.getFirstHeader("content-length");
        try {
            // The value is trimmed first, so " 42 " yields 42. "abc", or a number too large for a
            // long, throws and comes back as null.
            return header == null ? null : Long.parseLong(header.getValue().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The Content-Type header's value, or null. */
    public static String getContentType(HttpResponse response) {
        Header header = response.getFirstHeader("content-type");
        return header == null ? null : header.getValue();
    }
}
