/*
 * Checked exception with a fixed message for when the user setting is null.
 */
package com.telrodor.sensenow.exception;

/**
 * @Description: 用户setting对象为null
 */
public class JWUserSettingNullException extends Exception{

    public JWUserSettingNullException( ){
        super( "The user setting information is null." );
    }
}
