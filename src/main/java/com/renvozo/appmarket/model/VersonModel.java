/*
 * Carries a version-update response with an update flag, target version, download URL, tip text
 * and timing values, on top of the inherited status and message. Those two inherited fields are
 * read and written here by touching the parent's fields directly.
 */
package com.renvozo.appmarket.model;

/**
 * 版本更新实体类
 *
 */
public class VersonModel extends BaseActionResult {
    private int updateflag;
    private String lastversion;
    private String updateurl;
    private String tipinfo;
    /**
     * A separate int from the inherited status; nothing in this class links the two values.
     */
    private int error;
    private int waittime;
    private int showtimes;

    /**
     * Reads the inherited field directly instead of calling the parent's getter.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Like getMessage, returns the inherited field without calling the parent's getter.
     */
    @Override
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUpdateflag() {
        return updateflag;
    }

    public void setUpdateflag(int updateflag) {
        this.updateflag = updateflag;
    }

    public String getLastversion() {
        return lastversion;
    }

    public void setLastversion(String lastversion) {
        this.lastversion = lastversion;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }

    public String getTipinfo() {
        return tipinfo;
    }

    public void setTipinfo(String tipinfo) {
        this.tipinfo = tipinfo;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getWaittime() {
        return waittime;
    }

    public void setWaittime(int waittime) {
        this.waittime = waittime;
    }

    public int getShowtimes() {
        return showtimes;
    }

    public void setShowtimes(int showtimes) {
        this.showtimes = showtimes;
    }
}
