package app.model;

public class EarningItem {
    public String date;
    public int taskCoin;
    public int levelCoin;

    /**
     * Stores the earning's date with the coins from tasks and from level income.
     */
    public EarningItem(String date, int taskCoin, int levelCoin) {
        this.date = date;
        this.taskCoin = taskCoin;
        this.levelCoin = levelCoin;
    }
}
