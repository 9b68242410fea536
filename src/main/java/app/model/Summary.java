package app.model;

public class Summary {
    public int status;
    public int planId;
    public String date;
    public String number;

    /**
     * One withdrawal: only status, planId, date and number are kept from these arguments.
     */
    public Summary(int id, int status, int planId, String date, String message, String extra, String number) {
        this.status = status;
        this.planId = planId;
        this.date = date;
        this.number = number;
    }
}
