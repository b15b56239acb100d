/*
 * Holds two values of one type, a primary and a secondary, and compares two pairs without regard
 * to order.
 */
package com.mellevia.fashiongirl3;

public class Pair<T> {
    private T Primary;
    private T Secondary;

    public T getSecondary() {
        return Secondary;
    }

    public void setSecondary(T secondary) {
        Secondary = secondary;
    }

    public T getPrimary()
    {
        return Primary;
    }

    public void setPrimary(T primary)
    {
        Primary = primary;
    }
    /**
     * Uses reference identity (==), not equals: (a, b) matches (b, a) only for the same objects,
     * and a null other throws NullPointerException.
     */
    public boolean Equals(Pair<T> other){
        if ((this.Primary == other.Primary && this.Secondary == other.Secondary) || (this.Primary == other.Secondary && this.Secondary == other.Primary)) {
            return true;
        } else {
            return false;
        }
    }
}
