/*
 * Declares an empty bean class with no fields or methods.
 */
package com.telrodor.sensenow.bean;

public class JWGodessBBBean {
}
