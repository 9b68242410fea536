/*
 * Holds one card's id, status, title and description; the timestamp argument is accepted but not
 * stored.
 */
package app.model;

public class Card {
    public int id;
    public int status;
    public String title;
    public String description;

    public Card(int id, int status, String title, String description, long timestamp) {
        this.id = id;
        this.status = status;
        this.title = title;
        this.description = description;
    }
}
