/*
 * Data holder for one task history entry: task number, coins, status, date, file URL and status
 * message, all public and set once.
 */
package app.model;

public class Profile {
    public int taskNo;
    public int coins;
    public int status;
    public String date;
    public String fileUrl;
    public String statusMsg;

    /**
     * One task history entry; id is not kept.
     */
    public Profile(int id, int taskNo, int coins, int status, String date, String fileUrl, String statusMsg) {
        this.taskNo = taskNo;
        this.coins = coins;
        this.status = status;
        this.date = date;
        this.fileUrl = fileUrl;
        this.statusMsg = statusMsg;
    }
}
