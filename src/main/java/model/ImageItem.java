/*
 * Every field here is a String. A check of locked or accepted against "1" is therefore a text
 * comparison, and null means the field was never set.
 */
package model;

/**
 * One profile photo in the detail pager: its URL, whether the viewer may not see it yet ("1":
 * locked) and whether it passed review ("1": accepted).
 */
public class ImageItem {
    private String url;
    private String locked;
    private String accepted;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocked() {
        return locked;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }

    public String getAccepted() {
        return accepted;
    }

    public void setAccepted(String accepted) {
        this.accepted = accepted;
    }
}
