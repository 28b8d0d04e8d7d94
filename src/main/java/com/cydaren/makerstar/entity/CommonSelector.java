/*
 * Node with an id and a name, whose map list holds child selectors of the same type and stays null
 * until set.
 */
package com.cydaren.makerstar.entity;

import java.util.ArrayList;

/**
 * Description: 点击各类下拉列表给外层布局的一个dataset
 */
public class CommonSelector {
    public String id;
    public String name;
    public ArrayList<CommonSelector> map;
}
