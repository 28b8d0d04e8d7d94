package com.cydaren.makerstar.widget;

/**
 * A point on a floor plan (a corner of a space's outline on the floor plan), as the server sends
 * it.
 */
public class MyPoint {
    private float x;
    private float y;
}
