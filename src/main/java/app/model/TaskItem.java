package app.model;

public class TaskItem {
    public int type;
    public String path;

    /**
     * type 0 is an image and 1 a video; path is the picked file, "" for none.
     */
    public TaskItem(int type, String path) {
        this.type = type;
        this.path = path;
    }
}
