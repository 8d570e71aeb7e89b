/*
 * Value type for one chat row holding eleven fields, with getters that the DAO uses to bind each
 * column. It defines field-by-field equality and a DiffUtil callback so that list adapters can
 * separate a message's identity (messageIdx) from its content (all fields).
 */
package randomchat;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

public class RandomChatMessage {

    /**
     * These fields are package-private and are assigned only in the constructor shown here, so DAO
     * reads and writes go through the getters.
     */
    int messageIdx;

    String randomIdx;

    String message;

    String readYn;

    String regDt;

    String roomsMemberIdx1;

    String roomsMemberIdx2;

    String type;

    String messageImage;

    String imgIdx;

    String memberIdx1;

    /**
     * Parameter order matches the column order that the DAO reads from the cursor.
     */
    public RandomChatMessage(int messageIdx, String randomIdx, String message, String readYn, String regDt, String roomsMemberIdx1, String roomsMemberIdx2, String type, String messageImage, String imgIdx, String memberIdx1) {
        this.messageIdx = messageIdx;
        this.randomIdx = randomIdx;
        this.message = message;
        this.readYn = readYn;
        this.regDt = regDt;
        this.roomsMemberIdx1 = roomsMemberIdx1;
        this.roomsMemberIdx2 = roomsMemberIdx2;
        this.type = type;
        this.messageImage = messageImage;
        this.imgIdx = imgIdx;
        this.memberIdx1 = memberIdx1;
    }

    public String getImgIdx() {
        return imgIdx;
    }

    public String getMemberIdx1() {
        return memberIdx1;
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

    public String getRandomIdx() {
        return randomIdx;
    }

    public String getReadYn() {
        return readYn;
    }

    public String getRegDt() {
        return regDt;
    }

    public String getRoomsMemberIdx1() {
        return roomsMemberIdx1;
    }

    public String getRoomsMemberIdx2() {
        return roomsMemberIdx2;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing exact classes means an instance of a subclass never equals a plain
        // RandomChatMessage, even when all fields match.
        if (this.getClass() != obj.getClass()) return false;
        RandomChatMessage chat = (RandomChatMessage) obj;
        // Two messages are equal only when all eleven fields match; null fields match each other.
        return chat.messageIdx == this.messageIdx
                && Objects.equals(chat.randomIdx, this.randomIdx)
                && Objects.equals(chat.message, this.message)
                && Objects.equals(chat.readYn, this.readYn)
                && Objects.equals(chat.regDt, this.regDt)
                && Objects.equals(chat.roomsMemberIdx1, this.roomsMemberIdx1)
                && Objects.equals(chat.roomsMemberIdx2, this.roomsMemberIdx2)
                && Objects.equals(chat.type, this.type)
                && Objects.equals(chat.messageImage, this.messageImage)
                && Objects.equals(chat.imgIdx, this.imgIdx)
                && Objects.equals(chat.memberIdx1, this.memberIdx1);
    }

    /**
     * DiffUtil first pairs old and new items with areItemsTheSame, then asks areContentsTheSame to
     * decide whether to rebind. For example, two versions of message 5 whose readYn changed count
     * as the same item with different contents, so the row is rebound rather than removed and
     * re-added.
     */
    public static final DiffUtil.ItemCallback<RandomChatMessage> DIFF_CALLBACK = new DiffUtil.ItemCallback<RandomChatMessage>() {
        // Compares all fields of both messages
        @Override
        public boolean areContentsTheSame(RandomChatMessage oldItem, RandomChatMessage newItem) {
            return oldItem.equals(newItem);
        }

        // Compares only the message index
        @Override
        public boolean areItemsTheSame(RandomChatMessage oldItem, RandomChatMessage newItem) {
            return oldItem.messageIdx == newItem.messageIdx;
        }
    };
}
