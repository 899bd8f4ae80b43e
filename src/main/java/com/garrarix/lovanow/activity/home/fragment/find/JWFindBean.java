/*
 * Carries one entry of a find list: the user, their active status and their config, plus the list
 * type it came from and a startId. JWFindMode.loadFindBeans fills every field before passing the
 * list on, so beans it produces never have a null status or config.
 */
package com.garrarix.lovanow.activity.home.fragment.find;

import com.telrodor.sensenow.bean.JWActiveStatusBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWUserConfigBean;

public class JWFindBean {

    /**
     * Set by loadFindBeans to the reply's pageNo plus one; all entries of one reply share the same
     * value.
     */
    private int startId;
    private int findType;
    private JWUserBean userBean;
    private JWActiveStatusBean statusBean;
    private JWUserConfigBean configBean;

    public int getStartId() {
        return startId;
    }

    public void setStartId(int startId) {
        this.startId = startId;
    }

    public int getFindType() {
        return findType;
    }

    public void setFindType(int findType) {
        this.findType = findType;
    }

    public JWUserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(JWUserBean userBean) {
        this.userBean = userBean;
    }

    public JWActiveStatusBean getStatusBean() {
        return statusBean;
    }

    public void setStatusBean(JWActiveStatusBean statusBean) {
        this.statusBean = statusBean;
    }

    public JWUserConfigBean getConfigBean() {
        return configBean;
    }

    public void setConfigBean(JWUserConfigBean configBean) {
        this.configBean = configBean;
    }

}
