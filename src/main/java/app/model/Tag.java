package app.model;

public class Tag {
    public String label;

    /**
     * label holds the date argument; status and message are not stored.
     */
    public Tag(int status, String date, String message) {
        label = date;
    }
}
