package app.model;

public class Triplet {
    public int first;
    public int second;
    public int third;

    /**
     * second holds task_totalcount and third task_done; task_no is not kept.
     */
    public Triplet(int id, int task_no, int task_totalcount, int task_done) {
        first = id;
        second = task_totalcount;
        third = task_done;
    }
}
