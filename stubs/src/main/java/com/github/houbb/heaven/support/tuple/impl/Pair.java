/*
 * Immutable holder of two values, read back by getters.
 */
package com.github.houbb.heaven.support.tuple.impl;

/**
 * Stand-in for the heaven library's two-value tuple.
 */
public class Pair<A, B> {

    private final A valueOne;

    private final B valueTwo;

    public Pair(A valueOne, B valueTwo) {
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
    }

    public A getValueOne() {
        return valueOne;
    }

    public B getValueTwo() {
        return valueTwo;
    }

}
