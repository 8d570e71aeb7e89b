/*
 * A single in-memory counter shared through getInstance. It starts at 0 and resets only when the
 * process restarts.
 */
package logging;

/**
 * How many times the member entered random chat in this process; the lobby shows its interstitial
 * ad on every third entry.
 */
public class ChatCallback {
    private static final ChatCallback instance = new ChatCallback();
    /**
     * A plain int with no synchronization. Callers read it, add to it and write it back
     * themselves.
     */
    private int count;

    public static ChatCallback getInstance() {
        return instance;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
