package app.model;

public class Pair {
    public String key;
    public String value;

    /**
     * key holds imei and value holds refercode; other arguments are not kept.
     */
    public Pair(int id, int userid, int status, int finalbalance, String imei, String refercode, String referral) {
        key = imei;
        value = refercode;
    }
}
