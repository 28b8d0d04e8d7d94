/*
 * Holds one top-level product category with its subcategories. Both levels carry local flags that
 * a two-level picker sets through the setters, so one list can track which category is chosen and
 * which is expanded.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 一级商品分类和它的二级分类。select、arrowSelect 为界面选中和展开状态
 */
public class SortEntity {
    private String id;
    private String category_name;
    private List<CategoryList> product_category_list;
    private boolean select;
    private boolean arrowSelect;

    public String getId() {
        return id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public List<CategoryList> getProduct_category_list() {
        return product_category_list;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Flips only this entry; clearing the previously selected category is up to the caller.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isArrowSelect() {
        return arrowSelect;
    }

    public void setArrowSelect(boolean arrowSelect) {
        this.arrowSelect = arrowSelect;
    }

    public static class CategoryList {
        private String id;
        private String name;
        private String img;
        /**
         * Subcategory selection, kept apart from the parent's select flag, so the two levels can
         * be cleared independently.
         */
        private boolean select;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
