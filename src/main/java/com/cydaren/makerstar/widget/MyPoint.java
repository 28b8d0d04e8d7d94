package com.cydaren.makerstar.widget;

/**
 * 平面图上的一个点 (a corner of a space's outline on the floor plan), as the server sends it.
 */
public class MyPoint {
    private float x;
    private float y;
}
