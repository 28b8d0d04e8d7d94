/*
 * A plain mutable record for one space option: id, house number, floor name, area, and rent price
 * with its unit, all as Strings, plus a selection flag. The getters return what the setters
 * stored.
 */
package com.cydaren.makerstar.entity;

public class ShortSpaceEntity {

    private String id;
    /**
     * Defaults to false. It is exposed as isSelect()/setSelect(), so JavaBeans introspection sees
     * a property named select, while the field itself is named isSelect.
     */
    private boolean isSelect;
    private String houseno;
    /**
     * The price and its unit are separate Strings. Showing or comparing prices needs both, and
     * parsing the price first.
     */
    private String housetypeRentPrice;
    private String floorName;
    private String housetypeRentPriceUnit;
    private String space_area;

    public String getSpace_area() {
        return space_area;
    }

    public void setSpace_area(String space_area) {
        this.space_area = space_area;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHousetypeRentPriceUnit() {
        return housetypeRentPriceUnit;
    }

    public void setHousetypeRentPriceUnit(String housetypeRentPriceUnit) {
        this.housetypeRentPriceUnit = housetypeRentPriceUnit;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getHouseno() {
        return houseno;
    }

    public void setHouseno(String houseno) {
        this.houseno = houseno;
    }

    public String getHousetypeRentPrice() {
        return housetypeRentPrice;
    }

    public void setHousetypeRentPrice(String housetypeRentPrice) {
        this.housetypeRentPrice = housetypeRentPrice;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
