package app.model;

public class Summary {
    public int id;
    public int level;
    public String title;
    public String subtitle;

    /**
     * Only id, level, title and subtitle are kept from these arguments.
     */
    public Summary(int type, int id, int level, String title, String info, String extra, String subtitle) {
        this.id = id;
        this.level = level;
        this.title = title;
        this.subtitle = subtitle;
    }
}
