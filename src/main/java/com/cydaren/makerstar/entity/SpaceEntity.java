/*
 * Describes one rentable space and also carries the state needed to draw it. Its data fields hold
 * the number, type, price strings, status codes and area, while its painting fields hold outline
 * points, a Path, a Rect, a selected flag and a fill colour. getColor derives the colour from
 * is_station on every call, and toggle or setSelected changes the selection shown when the space
 * is drawn. Points, Path and Rect are only stored here and nothing builds one from another, so the
 * caller must keep them consistent.
 */
package com.cydaren.makerstar.entity;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;

import com.cydaren.makerstar.widget.MyPoint;

import java.util.ArrayList;

/**
 * 空间资源信息
 *
 */
public class SpaceEntity {
    private String houseno;
    private String id;
    private String housetype;//类型
    private String price;//现价格
    private String typename;
    private ArrayList<MyPoint> points;
    private String room_status;//空闲状态
    /**
     * is_station drives getColor, and only the strings "0" to "3" pick a colour there.
     */
    private String is_station;//空闲状态
    private String price_unit;//单位
    /**
     * No data setter touches the painting fields. selected starts as false, color as 0, and path
     * and rect as null until the drawing code sets them.
     */
    private boolean selected;// FOR PAINTING 选中
    private int color; // FOR PAINTING 颜色
    private Path path; // FOR PAINTING
    private Rect rect; // FOR PAINTING

    public String getRent_type() {
        return rent_type;
    }

    public void setRent_type(String rent_type) {
        this.rent_type = rent_type;
    }

    private String rent_type;
    /**
     * Short-rent and long-rent prices are each kept per house and per house type, and WithHatch
     * variants exist only for long rent. All of them are strings, and no method here chooses among
     * them by rent_type.
     */
    private String shortRentHousePrice;



    private String shortRentHousetypePrice;

    private String longRentHousePrice;
    private String longRentHousePriceWithHatch;//-阴影

    private String longRentHousetypePrice;
    private String longRentHousetypePriceWithHatch;//-阴影

    public String getLongRentHousePrice() {
        return longRentHousePrice;
    }

    public void setLongRentHousePrice(String longRentHousePrice) {
        this.longRentHousePrice = longRentHousePrice;
    }

    public String getLongRentHousePriceWithHatch() {
        return longRentHousePriceWithHatch;
    }

    public void setLongRentHousePriceWithHatch(String longRentHousePriceWithHatch) {
        this.longRentHousePriceWithHatch = longRentHousePriceWithHatch;
    }

    public String getLongRentHousetypePrice() {
        return longRentHousetypePrice;
    }

    public void setLongRentHousetypePrice(String longRentHousetypePrice) {
        this.longRentHousetypePrice = longRentHousetypePrice;
    }

    public String getLongRentHousetypePriceWithHatch() {
        return longRentHousetypePriceWithHatch;
    }

    public void setLongRentHousetypePriceWithHatch(String longRentHousetypePriceWithHatch) {
        this.longRentHousetypePriceWithHatch = longRentHousetypePriceWithHatch;
    }

    public String getShortRentHousePrice() {
        return shortRentHousePrice;
    }

    public void setShortRentHousePrice(String shortRentHousePrice) {
        this.shortRentHousePrice = shortRentHousePrice;
    }

    public String getShortRentHousetypePrice() {
        return shortRentHousetypePrice;
    }

    public void setShortRentHousetypePrice(String shortRentHousetypePrice) {
        this.shortRentHousetypePrice = shortRentHousetypePrice;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    public String getRoom_status() {
        return room_status;
    }

    public void setRoom_status(String room_status) {
        this.room_status = room_status;
    }

    public String getHousetype() {
        return housetype;
    }

    public void setHousetype(String housetype) {
        this.housetype = housetype;
    }


    /**
     * spaceArea and lattices are strings stored as given, and nothing here converts them to
     * numbers.
     */
    private String spaceArea;
    private String lattices;
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    // 按 is_station 决定绘制颜色
    public int getColor() {
        // Each call recomputes color and overwrites the field: "0" gives white, "1" gives #4cb050,
        // "2" gives #ff7800 and "3" gives #a0a0a0. Any other value leaves color as it was, so the
        // value from setColor or from an earlier call is returned instead. is_station must be set
        // before this runs, because every branch calls equals on it.
        if (is_station.equals("0")) {
            color = Color.WHITE;
        } else if (is_station.equals("1")) {
            color = Color.parseColor("#4cb050");
        } else if (is_station.equals("2")) {
            color = Color.parseColor("#ff7800");
        } else if (is_station.equals("3")) {
            color = Color.parseColor("#a0a0a0");
        }


        return color;
    }

    /**
     * A value set here survives only while is_station is outside "0" to "3". For example, with
     * is_station "1", setColor(Color.RED) is replaced by #4cb050 on the next getColor call.
     */
    public void setColor(int color) {
        this.color = color;
    }


    public ArrayList<MyPoint> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<MyPoint> points) {
        this.points = points;
    }

    public String getHouseno() {
        return houseno;
    }

    /**
     * Flips the current state, so two calls in a row restore the starting value. setSelected sets
     * the state directly instead.
     */
    public void toggle() {
        selected = !selected;
    }

    public void setHouseno(String houseno) {
        this.houseno = houseno;
    }

    public String getIs_station() {
        return is_station;
    }

    public void setIs_station(String is_station) {
        this.is_station = is_station;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public String getLattices() {
        return lattices;
    }

    public void setLattices(String lattices) {
        this.lattices = lattices;
    }

    public String getSpaceArea() {
        return spaceArea;
    }

    public void setSpaceArea(String spaceArea) {
        this.spaceArea = spaceArea;
    }

}
