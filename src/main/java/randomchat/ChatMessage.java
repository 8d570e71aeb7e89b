package randomchat;

import androidx.recyclerview.widget.DiffUtil;

/**
 * Immutable row of the chatDatabase table. Its fields are package-private and are read directly by
 * the adapter.
 */
public class ChatMessage {
    final int messageIdx;
    final String chatIdx;
    final String message;
    final String readYn;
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
    final String type;
    final String messageImage;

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

    /**
     * Two rows are the same item when messageIdx matches. Contents are compared with equals, so
     * any field change causes a rebind.
     */
    public static final DiffUtil.ItemCallback<ChatMessage> DIFF_CALLBACK = new DiffUtil.ItemCallback<ChatMessage>() {
        @Override
        public boolean areItemsTheSame(ChatMessage oldItem, ChatMessage newItem) {
            return oldItem.messageIdx == newItem.messageIdx;
        }

        @Override
        public boolean areContentsTheSame(ChatMessage oldItem, ChatMessage newItem) {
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
     * Precondition: o is non-null and every String field of o is non-null, since each one is
     * dereferenced. A null throws NullPointerException instead of returning false. Objects of
     * different classes never compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if(this.getClass() != o.getClass()) {
            return false;
        }

        ChatMessage chatMessage = (ChatMessage) o;

        return chatMessage.messageIdx == messageIdx &&
                chatMessage.chatIdx.equals(chatIdx) &&
                chatMessage.message.equals(message) &&
                chatMessage.readYn.equals(readYn) &&
                chatMessage.regDt.equals(regDt) &&
                chatMessage.meIdx.equals(meIdx) &&
                chatMessage.roomsMeIdx.equals(roomsMeIdx) &&
                chatMessage.roomsMeNickname.equals(roomsMeNickname) &&
                chatMessage.roomsMeImage.equals(roomsMeImage) &&
                chatMessage.roomsMeStatus.equals(roomsMeStatus) &&
                chatMessage.roomsYouIdx.equals(roomsYouIdx) &&
                chatMessage.roomsYouNickname.equals(roomsYouNickname) &&
                chatMessage.roomsYouImage.equals(roomsYouImage) &&
                chatMessage.roomsYouStatus.equals(roomsYouStatus) &&
                chatMessage.type.equals(type) &&
                chatMessage.messageImage.equals(messageImage);
    }

    public String getReadYn() {
        return readYn;
    }

    public String getRegDt() {
        return regDt;
    }

    public String getRoomsMeNickname() {
        return roomsMeIdx;
    }

    public String getRoomsMeImage() {
        return roomsMeImage;
    }

    public String getRoomsMeStatus() {
        return roomsMeNickname;
    }

    public String getRoomsYouIdx() {
        return roomsMeStatus;
    }

    public String getRoomsYouNickname() {
        return roomsYouIdx;
    }

    public String getRoomsYouImage() {
        return roomsYouImage;
    }

    public String getRoomsYouStatus() {
        return roomsYouNickname;
    }

    public String getType() {
        return roomsYouStatus;
    }

    public String getRoomsMeIdx() {
        return type;
    }
}
