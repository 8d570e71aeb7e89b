/*
 * The fields are public, with no accessors, and named to match the server's keys. A field whose
 * key is absent stays null, including the boxed id.
 */
package model;

/**
 * One member as the member list and photo grid receive it (Gson maps the server's fields by name):
 * id is the list's paging key, idx the member's own key.
 */
public class Member {
    public Long id;
    public String idx;
    public String nickname;
    public String age;
    public String gender;
    public String area;
    public String my_story;
    public String member_image1;
}
