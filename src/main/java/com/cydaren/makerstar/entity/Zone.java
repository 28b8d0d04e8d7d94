/*
 * Represents one administrative zone in a tree, linked to its parent by parent_code and to its
 * children by child_list, and also serves as a city entry keyed by a first letter. getLetter
 * derives that letter from cityName on first use and caches it, and toString returns cityName.
 * Because the fields are public, they can be changed directly without going through the setters.
 * The nested types provide a typed list event for zones and a small event that carries a city
 * name.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.BaseEvent;
import com.cydaren.makerstar.base.WrapListEvent;
import com.cydaren.makerstar.util.ChineseCharToEn;
import com.cydaren.makerstar.util.StringUtil;

import java.util.List;
import java.util.Locale;

public class Zone extends BaseEvent {
    private static final long serialVersionUID = 2389775645677101834L;

    public static class ZoneWrapList extends WrapListEvent<Zone> {
    }


    public String id;//行政编号
    public String parent_code;//上级编号
    public String zone_level;//层级
    public String zone_code;
    public List<Zone> child_list;
    public String cityName;
    public String letter;
    public boolean isFirst;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getZone_level() {
        return zone_level;
    }

    public void setZone_level(String zone_level) {
        this.zone_level = zone_level;
    }

    public String getParent_code() {
        return parent_code;
    }

    public void setParent_code(String parent_code) {
        this.parent_code = parent_code;
    }

    public List<Zone> getChild_list() {
        return child_list;
    }

    public void setChild_list(List<Zone> child_list) {
        this.child_list = child_list;
    }

    public String getZone_code() {
        return zone_code;
    }

    public void setZone_code(String zone_code) {
        this.zone_code = zone_code;
    }


    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }


    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }


    // 首字母按城市名计算并缓存
    public String getLetter() {
        // If StringUtil.isNotEmpty(letter) holds, the cached letter is returned, and if
        // StringUtil.isEmpty(cityName) holds, the method returns null. Otherwise it upper-cases
        // ChineseCharToEn.getFirstLetter(cityName) in the default locale and caches the result, so
        // a later change to cityName does not refresh the letter unless setLetter resets it. Under
        // a Turkish default locale, a lowercase i becomes İ rather than I.
        String firstL = null;
        if (StringUtil.isNotEmpty(letter)) {
            return letter;
        } else if (StringUtil.isEmpty(cityName))
            return firstL;
        firstL = ChineseCharToEn.getFirstLetter(cityName).toUpperCase(
                Locale.getDefault());
        letter = firstL;
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }



    @Override
    public String toString() {
        return cityName;
    }

    /**
     * 更新消息
     */
    public static class ZoneUpdateEvent {
        public String cityName;
    }
}
