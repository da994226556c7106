/*
 * Single callback, HomeKeyClick, with no arguments and no result.
 */
package com.beldevo.network;

public interface HomeKeyListener {
    void HomeKeyClick();

}
