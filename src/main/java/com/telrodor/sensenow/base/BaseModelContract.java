/*
 * Declares no members; it only names a type in this package.
 */
package com.telrodor.sensenow.base;

public interface BaseModelContract {
}
