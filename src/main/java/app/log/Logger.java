/*
 * Gates log messages behind an enabled flag and forwards them to a LogBackend. A shared instance
 * comes from getInstance with the default backend, while the public constructor accepts a custom
 * one. Logging starts disabled, so every call is dropped until setEnabled(true).
 */
package app.log;

import java.util.Locale;

public class Logger {
    private final LogBackend delegate;
    /**
     * volatile lets the double-checked creation in getInstance hand a fully built Logger to other
     * threads.
     */
    private static volatile Logger instance;
    private boolean enabled = false;

    public static Logger getInstance() {
        if (instance == null) {
            synchronized (Logger.class) {
                if (instance == null) {
                    instance = new Logger();
                }
            }
        }
        return instance;
    }

    private Logger() {
        this(null);
    }

    public Logger(LogBackend delegate) {
        // A null backend falls back to LogBackend.createDefault().
        this.delegate = (delegate != null) ? delegate : LogBackend.createDefault();
    }

    public void verbose(String message) {
        if (enabled)
            delegate.verbose(message);
    }

    public void verboseFormatted(String format, Object... args) {
        // Formatting runs only when logging is enabled, and it uses Locale.ENGLISH, so numbers
        // render the same whatever the device locale.
        if (enabled)
            delegate.verbose(String.format(Locale.ENGLISH, format, args));
    }

    public void debug(String message) {
        if (enabled)
            delegate.debug(message);
    }

    public void debugFormatted(String format, Object... args) {
        if (enabled)
            delegate.debug(String.format(Locale.ENGLISH, format, args));
    }

    public void error(String message) {
        if (enabled)
            delegate.error(message);
    }
    public void errorFormatted(String format, Object... args) {
        if (enabled)
            delegate.error(String.format(Locale.ENGLISH, format, args));
    }

    public void info(String message) {
        if (enabled)
            delegate.info(message);
    }

    public void infoFormatted(String format, Object... args) {
        if (enabled)
            delegate.info(String.format(Locale.ENGLISH, format, args));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
