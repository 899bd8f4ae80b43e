package com.telrodor.sensenow.exception;

/**
 * @Description: 获取上传服务器地址异常
 */
public class JWGetUpLoadServerAddressException extends Exception{
}
