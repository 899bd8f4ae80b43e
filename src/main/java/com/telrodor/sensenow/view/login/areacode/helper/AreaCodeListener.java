/*
 * Single-method callback that receives one selected AreaCode entry.
 */
package com.telrodor.sensenow.view.login.areacode.helper;


public interface AreaCodeListener {
    void onAreaCodeSelected(AreaCode areaCode);
}
