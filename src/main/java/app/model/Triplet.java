package app.model;

public class Triplet {
    public int id;
    public int coins;
    public int rupees;

    /**
     * One withdrawal plan: its id, its cost in coins and the rupees it pays; type is not kept.
     */
    public Triplet(int id, int type, int coins, int rupees) {
        this.id = id;
        this.coins = coins;
        this.rupees = rupees;
    }
}
