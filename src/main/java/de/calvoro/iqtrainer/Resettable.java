/*
 * Single-method callback; the game canvas implements it to zero the player's points.
 */
package de.calvoro.iqtrainer;

public interface Resettable{
    public void reset();
}
