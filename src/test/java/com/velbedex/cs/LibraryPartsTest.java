/*
 * Exercises library pieces outside any screen: PerfSession parcelling and proto ordering, and the
 * Metrics stream and response-handler wrappers that fill a NetworkMetric. It also covers
 * RepositoryComponent's builder, Logger's enable switch, and the AndroidUncaughtExceptionHandler
 * found through ServiceLoader. Each test builds its objects directly and checks the values they
 * record. The last test swaps the handler's pre-handler and Build.VERSION.SDK_INT by reflection,
 * and restores SDK_INT in a finally block so other tests see the level they started with.
 */
package com.velbedex.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Parcel;

import com.google.firebase.perf.util.Clock;
import com.google.firebase.perf.util.Timer;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ServiceLoader;

import app.component.RepositoryComponent;
import app.component.RepositoryProvider;
import app.di.PerfDependencies;
import app.log.Logger;
import app.session.PerfSession;
import exceptions.AndroidUncaughtExceptionHandler;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import metric.NetworkMetric;
import net.ixredor.MetricsInputStream;
import net.ixredor.MetricsOutputStream;
import net.ixredor.MetricsResponseHandler;

@RunWith(AppRunner.class)
public class LibraryPartsTest {

    @Test
    public void sessionStripsDashesSurvivesAParcelAndPutsTheVerboseOneFirst() {
        // createSession drops every dash, so "ab-cd-ef" becomes the id "abcdef".
        PerfSession created = PerfSession.createSession("ab-cd-ef");
        assertEquals("abcdef", created.getSessionId());
        created.setVerbose(true);
        Parcel parcel = Parcel.obtain();
        created.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the first written byte instead of from
        // the end.
        parcel.setDataPosition(0);
        PerfSession read = PerfSession.CREATOR.createFromParcel(parcel);
        assertEquals("abcdef", read.getSessionId());
        assertTrue(read.isVerbose());

        PerfSession a = new PerfSession("a", new Clock());
        PerfSession b = new PerfSession("b", new Clock());
        PerfSession c = new PerfSession("c", new Clock());
        c.setVerbose(true);
        // With c verbose in [a, b, c], the protos come out as c, b, a: the verbose session and the
        // first one trade places while b keeps the middle.
        com.google.firebase.perf.v1.PerfSession[] protos = PerfSession.toProtos(Arrays.asList(a, b, c));
        assertEquals(Arrays.asList("c", "b", "a"), Arrays.asList(protos[0].getSessionId(), protos[1].getSessionId(), protos[2].getSessionId()));
        // Only the verbose session carries a verbosity entry.
        assertEquals(1, protos[0].getSessionVerbosityList().size());
        assertTrue(protos[1].getSessionVerbosityList().isEmpty());
        // An empty list yields null rather than an empty array.
        assertNull(PerfSession.toProtos(Collections.emptyList()));
        // A session that was just made is not past the maximum duration.
        assertFalse(a.isOlderThanMaxDuration());
    }

    @Test
    public void streamsRecordBytesAndEndTimeAndStampFailures() throws IOException {
        NetworkMetric metric = new NetworkMetric();
        // There are ten bytes behind the wrapper. The first read takes 4 and the next takes the
        // remaining 6 even with a 20-byte buffer; only the -1 read marks the metric complete with
        // an end time.
        MetricsInputStream in = new MetricsInputStream(new ByteArrayInputStream(new byte[10]), metric, new Timer());
        assertEquals(4, in.read(new byte[4]));
        long afterFirst = metric.getResponseBytes();
        assertEquals(6, in.read(new byte[20]));
        assertEquals(afterFirst + 6, metric.getResponseBytes());
        assertFalse(metric.isComplete());
        assertEquals(-1, in.read(new byte[4]));
        assertTrue(metric.isComplete());
        assertTrue(metric.getResponseEndTime() >= 0);

        NetworkMetric sent = new NetworkMetric();
        MetricsOutputStream out = new MetricsOutputStream(new ByteArrayOutputStream(), sent, new Timer());
        // The count after the 3-byte write serves as a baseline, so only the later 5-byte write is
        // checked as adding 5. Close stamps the request end time.
        out.write(new byte[3]);
        long afterFirstWrite = sent.getRequestBytes();
        out.write(new byte[5], 0, 5);
        out.close();
        assertEquals(afterFirstWrite + 5, sent.getRequestBytes());
        assertTrue(sent.getRequestEndTime() >= 0);

        NetworkMetric failed = new NetworkMetric();
        IOException broken = new IOException("reset");
        InputStream failing = new InputStream() {
            @Override
            public int read() throws IOException {
                throw broken;
            }
        };
        // A read that throws passes on the very same exception, yet still stamps the response end
        // time and marks the metric complete.
        MetricsInputStream failingIn = new MetricsInputStream(failing, failed, new Timer());
        assertSame(broken, assertThrows(IOException.class, failingIn::read));
        assertTrue(failed.getResponseEndTime() >= 0);
        assertTrue(failed.isComplete());
    }

    @Test
    public void responseHandlerRecordsCodeLengthAndTypeBeforeDelegating() throws IOException {
        NetworkMetric metric = new NetworkMetric();
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 404, "Not Found");
        response.addHeader("Content-Length", "42");
        response.addHeader("Content-Type", "text/plain");
        List<Integer> codeSeenByDelegate = new ArrayList<>();
        // The delegate reads the response code while it runs and finds 404 already set, which
        // shows the handler records before calling it. The delegate's return value comes back
        // unchanged.
        Object result = new MetricsResponseHandler(r -> {
            codeSeenByDelegate.add(metric.getResponseCode());
            return "handled";
        }, new Timer(), metric).handleResponse(response);
        assertEquals("handled", result);
        assertEquals(Collections.singletonList(404), codeSeenByDelegate);
        // Content-Length 42 becomes the response byte count, and Content-Type becomes the content
        // type.
        assertEquals(42, metric.getResponseBytes());
        assertEquals("text/plain", metric.getResponseContentType());

        NetworkMetric bare = new NetworkMetric();
        // With neither header present, the byte count stays -1 and the content type stays null.
        new MetricsResponseHandler(r -> null, new Timer(), bare).handleResponse(new BasicHttpResponse(HttpVersion.HTTP_1_1, 204, "No Content"));
        assertEquals(-1, bare.getResponseBytes());
        assertNull(bare.getResponseContentType());
    }

    @Test
    public void componentBuildsTheRepositoryOnceAndNeedsItsModule() {
        RepositoryProvider provider = RepositoryComponent.builder()
                .setModule(new PerfDependencies(new config.ConfigDependency() { }, new analytics.AnalyticsDependency() { },
                        new component.ComponentDependency() { }, new component.ComponentDependency() { }))
                .build();
        // Both calls return the same repository instance.
        assertSame(provider.getRepository(), provider.getRepository());
        // Building without a module fails at build time with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> RepositoryComponent.builder().build());
        // build accepts null dependencies; the NullPointerException surfaces only when the
        // repository is first requested.
        assertThrows(NullPointerException.class, () -> RepositoryComponent.builder()
                .setModule(new PerfDependencies(null, null, null, null)).build().getRepository());
    }

    @Test
    public void loggerIsSilentUntilEnabled() {
        // Nothing reaches the "ChatPerformance" tag before setEnabled(true).
        Logger logger = new Logger(null);
        logger.infoFormatted("%d requests", 3);
        assertTrue(ShadowLog.getLogsForTag("ChatPerformance").isEmpty());
        logger.setEnabled(true);
        // "%d requests" with 3 formats to "3 requests", and the error follows it as the second
        // entry.
        logger.infoFormatted("%d requests", 3);
        logger.error("failed");
        assertEquals(Arrays.asList("3 requests", "failed"),
                Arrays.asList(ShadowLog.getLogsForTag("ChatPerformance").get(0).msg, ShadowLog.getLogsForTag("ChatPerformance").get(1).msg));
    }

    /**
     * Collects whatever the pre-handler receives. It is shared by every test in the class and no
     * test clears it.
     */
    static final List<Throwable> preHandled = new ArrayList<>();

    /**
     * Public and static because the test looks it up with getMethod, which finds public methods
     * only, and stores that Method in the handler's _preHandler field.
     */
    public static Thread.UncaughtExceptionHandler preHandler() {
        return (thread, error) -> preHandled.add(error);
    }

    @Test
    public void exceptionHandlerIsRegisteredAndForwardsOnlyOnApi26To27() throws Exception {
        AndroidUncaughtExceptionHandler handler = null;
        // The handler is taken from the registered CoroutineExceptionHandler services rather than
        // constructed, which also checks that it is registered. If none matches, handler stays
        // null and setField fails.
        for (CoroutineExceptionHandler found : ServiceLoader.load(CoroutineExceptionHandler.class, getClass().getClassLoader())) {
            if (found instanceof AndroidUncaughtExceptionHandler) handler = (AndroidUncaughtExceptionHandler) found;
        }
        ReflectionHelpers.setField(handler, "_preHandler", getClass().getMethod("preHandler"));
        RuntimeException error = new RuntimeException("boom");
        // At the level the runner starts with, the error is not forwarded.
        handler.handleException(EmptyCoroutineContext.INSTANCE, error);
        assertTrue(preHandled.isEmpty());
        int sdk = Build.VERSION.SDK_INT;
        try {
            // At 27 the error reaches the pre-handler once. At 28 it is not forwarded again, so
            // the list keeps one entry.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
            handler.handleException(EmptyCoroutineContext.INSTANCE, error);
            assertEquals(Collections.singletonList(error), preHandled);
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
            handler.handleException(EmptyCoroutineContext.INSTANCE, error);
            assertEquals(1, preHandled.size());
        } finally {
            // Puts the real level back even when an assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
