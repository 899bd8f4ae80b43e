package com.zaldenor.list;

/**
 * Fills the swipe menu of a list row: create() once when the row is made, update() each time the
 * row is reused for another position.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

    void update(SwipeMenu menu);
}
