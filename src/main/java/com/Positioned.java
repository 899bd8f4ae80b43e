/*
 * Abstract base holding an int position that subclasses expose through getPosition.
 */
package com;

public abstract class Positioned {
    protected int position;

    public abstract int getPosition();
}
