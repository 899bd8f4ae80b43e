/*
 * Holds one ranked entry: the ints day and pm, the strings sfm and tc, the long scores preScore
 * and score, and a JWUserBean. The accessors only store and return values, without validation or
 * derived fields.
 */
package com.telrodor.sensenow.bean;

public class JWGodessTopBean {
    int day;
    String sfm;
    String tc;

    int pm;
    /**
     * preScore and score are stored separately, and no difference between them is computed here.
     */
    long preScore;
    long score;

   JWUserBean userBean;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getSfm() {
        return sfm;
    }

    public void setSfm(String sfm) {
        this.sfm = sfm;
    }

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public int getPm() {
        return pm;
    }

    public void setPm(int pm) {
        this.pm = pm;
    }

    public long getPreScore() {
        return preScore;
    }

    public void setPreScore(long preScore) {
        this.preScore = preScore;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public JWUserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(JWUserBean userBean) {
        this.userBean = userBean;
    }
}
