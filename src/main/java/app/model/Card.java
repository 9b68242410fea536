package app.model;

public class Card {
    public int id;
    public int count;
    public String title;
    public String description;

    /**
     * timestamp is accepted but not stored in any field.
     */
    public Card(int id, int count, String title, String description, long timestamp) {
        this.id = id;
        this.count = count;
        this.title = title;
        this.description = description;
    }
}
