/*
 * Holds one request's timings and sizes as plain mutable fields. Every numeric field starts at -1,
 * so a reader can tell a value never recorded from a real zero. build() only sets the complete
 * flag and returns the same instance for chaining; it checks nothing.
 */
package metric;

/**
 * One network request's measurements (times in microseconds from the request's timer, sizes in
 * bytes), filled in by the metric streams and handler; build() marks it complete.
 */
public class NetworkMetric {
    /**
     * -1 means not yet recorded. The content type has no such marker and stays null until it is
     * set.
     */
    private long responseStartTime = -1;
    private long responseEndTime = -1;
    private long requestEndTime = -1;
    private long responseBytes = -1;
    private long requestBytes = -1;
    private int responseCode = -1;
    private String responseContentType;
    private boolean complete;

    public long getResponseStartTime() {
        return responseStartTime;
    }

    public void setResponseStartTime(long micros) {
        responseStartTime = micros;
    }

    public long getResponseEndTime() {
        return responseEndTime;
    }

    public void setResponseEndTime(long micros) {
        responseEndTime = micros;
    }

    public long getRequestEndTime() {
        return requestEndTime;
    }

    public void setRequestEndTime(long micros) {
        requestEndTime = micros;
    }

    public long getResponseBytes() {
        return responseBytes;
    }

    public void setResponseBytes(long bytes) {
        responseBytes = bytes;
    }

    public long getRequestBytes() {
        return requestBytes;
    }

    public void setRequestBytes(long bytes) {
        requestBytes = bytes;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int code) {
        responseCode = code;
    }

    public String getResponseContentType() {
        return responseContentType;
    }

    public void setResponseContentType(String type) {
        responseContentType = type;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * MetricsUtils.logError also calls this after a failure, so complete can be true while some
     * fields still hold -1. Calling it twice changes nothing.
     */
    public NetworkMetric build() {
        complete = true;
        return this;
    }
}
