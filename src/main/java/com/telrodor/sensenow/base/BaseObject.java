/*
 * Base class that gives each subclass a TAG set to its runtime simple name.
 */
package com.telrodor.sensenow.base;

public class BaseObject {

    public String TAG = this.getClass().getSimpleName();
}
