/*
 * Holds one immutable row of the chat table, with sixteen fields in the same order as its
 * constructor and the table's columns. The adapter reads fields such as meIdx directly. The DAO
 * uses the getters to bind inserts and the constructor to rebuild rows. DIFF_CALLBACK tells a
 * ListAdapter that two instances are the same row when their messageIdx matches, and that a row
 * needs redrawing only when some field differs.
 */
package randomchat;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

public class ChatMessage {
    /**
     * Identity of a message: rows with equal messageIdx are treated as the same list item.
     */
    final int messageIdx;
    final String chatIdx;
    final String message;
    final String readYn;
    /**
     * The adapters parse this as "yyyy-MM-dd HH:mm:ss" and take the part before the first space as
     * the day.
     */
    final String regDt;
    final String meIdx;
    final String roomsMeIdx;
    final String roomsMeNickname;
    final String roomsMeImage;
    final String roomsMeStatus;
    final String roomsYouIdx;
    final String roomsYouNickname;
    final String roomsYouImage;
    final String roomsYouStatus;
    /**
     * The adapter shows an image row only when this equals "1" and messageImage is non-empty.
     */
    final String type;
    final String messageImage;

    /**
     * Parameter order must match the DAO's read order. Swapping two string parameters still
     * compiles but stores values in the wrong fields.
     */
    public ChatMessage(int messageIdx, String chatIdx, String message, String readYn, String regDt, String meIdx, String roomsMeIdx, String roomsMeNickname, String roomsMeImage, String roomsMeStatus, String roomsYouIdx, String roomsYouNickname, String roomsYouImage, String roomsYouStatus, String type, String messageImage) {
        this.messageIdx = messageIdx;
        this.chatIdx = chatIdx;
        this.message = message;
        this.readYn = readYn;
        this.regDt = regDt;
        this.meIdx = meIdx;
        this.roomsMeIdx = roomsMeIdx;
        this.roomsMeNickname = roomsMeNickname;
        this.roomsMeImage = roomsMeImage;
        this.roomsMeStatus = roomsMeStatus;
        this.roomsYouIdx = roomsYouIdx;
        this.roomsYouNickname = roomsYouNickname;
        this.roomsYouImage = roomsYouImage;
        this.roomsYouStatus = roomsYouStatus;
        this.type = type;
        this.messageImage = messageImage;
    }

    public String getChatIdx() {
        return chatIdx;
    }

    public static final DiffUtil.ItemCallback<ChatMessage> DIFF_CALLBACK = new DiffUtil.ItemCallback<ChatMessage>() {
        @Override
        public boolean areItemsTheSame(ChatMessage oldItem, ChatMessage newItem) {
            // Only the index decides identity, so a message whose fields change under the same
            // index is animated as a change in place, not a removal and insert.
            return oldItem.messageIdx == newItem.messageIdx;
        }

        @Override
        public boolean areContentsTheSame(ChatMessage oldItem, ChatMessage newItem) {
            // Delegates to equals, which compares every field, so any difference, even in a
            // profile field, redraws the row.
            return oldItem.equals(newItem);
        }
    };

    public String getMeIdx() {
        return meIdx;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageIdx() {
        return messageIdx;
    }

    public String getMessageImage() {
        return messageImage;
    }

    /**
     * Precondition: o is non-null. Null fields match each other. Objects of different classes
     * never compare equal.
     */
    @Override
    public boolean equals(Object o) {
        // The getClass comparison rejects subclasses as well as unrelated types.
        if(this.getClass() != o.getClass()) {
            return false;
        }

        ChatMessage chatMessage = (ChatMessage) o;

        return chatMessage.messageIdx == messageIdx &&
                Objects.equals(chatMessage.chatIdx, chatIdx) &&
                Objects.equals(chatMessage.message, message) &&
                Objects.equals(chatMessage.readYn, readYn) &&
                Objects.equals(chatMessage.regDt, regDt) &&
                Objects.equals(chatMessage.meIdx, meIdx) &&
                Objects.equals(chatMessage.roomsMeIdx, roomsMeIdx) &&
                Objects.equals(chatMessage.roomsMeNickname, roomsMeNickname) &&
                Objects.equals(chatMessage.roomsMeImage, roomsMeImage) &&
                Objects.equals(chatMessage.roomsMeStatus, roomsMeStatus) &&
                Objects.equals(chatMessage.roomsYouIdx, roomsYouIdx) &&
                Objects.equals(chatMessage.roomsYouNickname, roomsYouNickname) &&
                Objects.equals(chatMessage.roomsYouImage, roomsYouImage) &&
                Objects.equals(chatMessage.roomsYouStatus, roomsYouStatus) &&
                Objects.equals(chatMessage.type, type) &&
                Objects.equals(chatMessage.messageImage, messageImage);
    }

    public String getReadYn() {
        return readYn;
    }

    public String getRegDt() {
        return regDt;
    }

    public String getRoomsMeNickname() {
        return roomsMeNickname;
    }

    public String getRoomsMeImage() {
        return roomsMeImage;
    }

    public String getRoomsMeStatus() {
        return roomsMeStatus;
    }

    public String getRoomsYouIdx() {
        return roomsYouIdx;
    }

    public String getRoomsYouNickname() {
        return roomsYouNickname;
    }

    public String getRoomsYouImage() {
        return roomsYouImage;
    }

    public String getRoomsYouStatus() {
        return roomsYouStatus;
    }

    public String getType() {
        return type;
    }

    public String getRoomsMeIdx() {
        return roomsMeIdx;
    }
}
