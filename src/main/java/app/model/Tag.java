package app.model;

public class Tag {
    public String username;

    /**
     * Keeps the referred user's name; userId and emailId are not stored.
     */
    public Tag(int userId, String username, String emailId) {
        this.username = username;
    }
}
