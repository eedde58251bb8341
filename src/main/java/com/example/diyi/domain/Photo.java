/*
 * Carries one photo record tied to a package: the taker and receiver numbers, two long times, a
 * storage path, a URL, a type code, an upload flag and an express company id. It is a mutable bean
 * with a no-arg constructor for setter-driven filling and a full constructor that sets all eleven
 * fields at once. No value is validated or transformed.
 */
package com.example.diyi.domain;

public class Photo {
    private int id;
    private String packageID;
    private String takenumber;
    private String receivenumber;
    /**
     * taketime and starttime are stored as given, with no unit conversion or ordering check
     * between them.
     */
    private long taketime;
    private long starttime;
    private String path;
    /**
     * type and upflag are raw ints with no range enforced. The no-arg constructor leaves both 0.
     */
    private int type;



    private String url;
    private int upflag;

    private String expressCompanyId;


    /**
     * Leaves strings null and numbers 0, so callers must set every field they later read.
     */
    public Photo() {
    }

    /**
     * The last parameter is spelled expressCompanyID but assigns the field expressCompanyId.
     * Arguments are positional, so callers must follow this order; several neighbouring Strings
     * would compile even if swapped.
     */
    public Photo(int id, String packageID, String takenumber,
                 String receivenumber, long taketime, long starttime,
                 String path, int type, String url, int upflag, String expressCompanyID) {
        this.id = id;
        this.packageID = packageID;
        this.takenumber = takenumber;
        this.receivenumber = receivenumber;
        this.taketime = taketime;
        this.starttime = starttime;
        this.path = path;
        this.type = type;
        this.url = url;
        this.upflag = upflag;
        this.expressCompanyId = expressCompanyID;
    }

    public String getExpressCompanyId() {
        return expressCompanyId;
    }

    public int getId() {
        return id;
    }

    public String getPackageID() {
        return packageID;
    }

    public String getPath() {
        return path;
    }

    public String getReceivenumber() {
        return receivenumber;
    }

    public long getStarttime() {
        return starttime;
    }

    public String getTakenumber() {
        return takenumber;
    }

    public long getTaketime() {
        return taketime;
    }

    public int getType() {
        return type;
    }

    public int getUpflag() {
        return upflag;
    }

    public String getUrl() {
        return url;
    }

    public void setExpressCompanyId(String expressCompanyId) {
        this.expressCompanyId = expressCompanyId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPackageID(String packageID) {
        this.packageID = packageID;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setReceivenumber(String receivenumber) {
        this.receivenumber = receivenumber;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public void setTakenumber(String takenumber) {
        this.takenumber = takenumber;
    }

    public void setTaketime(long taketime) {
        this.taketime = taketime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpflag(int upflag) {
        this.upflag = upflag;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
