package app.model;

public class Pair {
    public String taskImage;
    public String fileUrl;

    /**
     * Keeps the task's image and the URL of the file uploaded for it; other arguments are not kept.
     */
    public Pair(int taskNo, int fileType, int coins, int status, String taskImage, String fileUrl, String statusMsg) {
        this.taskImage = taskImage;
        this.fileUrl = fileUrl;
    }
}
