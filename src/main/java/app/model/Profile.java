package app.model;

public class Profile {
    public int id;
    public int userId;
    public int code;
    public String name;
    public String email;
    public String phone;

    /**
     * code takes status; name, email and phone take imei, refercode and referral, in that order.
     */
    public Profile(int type, int id, int userid, int status, String imei, String refercode, String referral) {
        this.id = id;
        this.userId = userid;
        this.code = status;
        this.name = imei;
        this.email = refercode;
        this.phone = referral;
    }
}
