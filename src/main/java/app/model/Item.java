/*
 * Pairs a numeric id with a name, both set by the constructor.
 */
package app.model;

public class Item {
    public int id;
    public String name;

    public Item(int id,String name) {
        this.id = id;
        this.name = name;
    }
}
