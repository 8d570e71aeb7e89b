/*
 * Holds one room's values as strings, exactly as passed. Every field except the unread count is
 * fixed at construction.
 */
package chat;

/** One of the member's chat rooms as the chat list shows it: the partner, the last message and the unread count. */
public class ChatRoom {
    private final String idx;
    private final String nickname;
    private final String image;
    private final String modified;
    private final String message;
    /**
     * Not final: setUnreadCount replaces it in place. The list hides the badge only for exactly
     * "0".
     */
    private String unreadCount;

    /**
     * Counts and times are kept as the text given; nothing is parsed or checked.
     */
    public ChatRoom(String idx, String nickname, String image, String modified, String message, String unreadCount) {
        this.idx = idx;
        this.nickname = nickname;
        this.image = image;
        this.modified = modified;
        this.message = message;
        this.unreadCount = unreadCount;
    }

    public String getIdx() {
        return idx;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    public String getModified() {
        return modified;
    }

    public String getMessage() {
        return message;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }
}
