package com.zaldenor.android;

/**
 * State of the connected toy: the level it was last set to and its battery capacity in percent.
 */
public class ToyData {
    private int level;
    private int capacity;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }
}
