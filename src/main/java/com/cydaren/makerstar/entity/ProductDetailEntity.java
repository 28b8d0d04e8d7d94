/*
 * Holds the full detail of one product: its pictures, its specs, the enterprise that sells it, a
 * comment summary and share data, each in its own nested type. Only is_favorite and the selected
 * flag of each spec can change after loading, through their setters, so the page can update the
 * favorite state and the chosen spec without fetching again. Only Specification implements
 * Serializable; the outer class and its other nested types do not, so they cannot go into a
 * Java-serialized payload.
 */
package com.cydaren.makerstar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情：图片、规格、所属企业、最新一条评价和分享信息
 */
public class ProductDetailEntity {
    private String id;
    private String name;
    private String pic;
    // 逗号分隔的图片地址
    private String imgs;
    private String description;
    private String enterprise_id;
    // 1 已收藏
    private String is_favorite;
    /**
     * An int count that is 0 when the response leaves it out.
     */
    private int total_buy_num;
    private EnterpriseInfo enterprise_info;
    /**
     * Null unless set, and the same holds for comment_obj inside it, so test both before reading
     * the latest comment.
     */
    private ProductComment product_comment;
    private Share share;
    private List<Specification> specification_list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getImgs() {
        return imgs;
    }

    public String getDescription() {
        return description;
    }

    public String getEnterprise_id() {
        return enterprise_id;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    /**
     * Expects the same text codes the getter returns, with "1" meaning favorited; it changes only
     * the local copy.
     */
    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    public int getTotal_buy_num() {
        return total_buy_num;
    }

    public EnterpriseInfo getEnterprise_info() {
        return enterprise_info;
    }

    public ProductComment getProduct_comment() {
        return product_comment;
    }

    public Share getShare() {
        return share;
    }

    public List<Specification> getSpecification_list() {
        return specification_list;
    }

    /**
     * Seller summary; distance is text in metres, so parse it before converting, for example
     * "1500" becomes 1.5 km.
     */
    public static class EnterpriseInfo {
        private String name;
        private String url;
        private String label_name;
        private String company_address;
        // 距离（米），文本
        private String distance;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getLabel_name() {
            return label_name;
        }

        public String getCompany_address() {
            return company_address;
        }

        public String getDistance() {
            return distance;
        }
    }

    /**
     * 评价总数和最新一条评价
     */
    public static class ProductComment {
        /**
         * Total number of comments; the object holds only one of them, in comment_obj.
         */
        private int total_count;
        private CommentObj comment_obj;

        public int getTotal_count() {
            return total_count;
        }

        public CommentObj getComment_obj() {
            return comment_obj;
        }

        public static class CommentObj {
            private String nick_name;
            private String photo;
            private String create_time;
            /**
             * The rating is a float, so half values such as 4.5 are kept; it defaults to 0 when
             * unset.
             */
            private float comment_level;
            private String content;
            /**
             * The seller's reply to this comment, null when none was set.
             */
            private String enterprise_reply;
            /**
             * The comment's image addresses as one string; check it for null or empty before
             * splitting it.
             */
            private String imgs;
            private List<ProductSpecification> product_specification_list;

            public String getNick_name() {
                return nick_name;
            }

            public String getPhoto() {
                return photo;
            }

            public String getCreate_time() {
                return create_time;
            }

            public float getComment_level() {
                return comment_level;
            }

            public String getContent() {
                return content;
            }

            public String getEnterprise_reply() {
                return enterprise_reply;
            }

            public String getImgs() {
                return imgs;
            }

            public List<ProductSpecification> getProduct_specification_list() {
                return product_specification_list;
            }

            // 评价所买的规格
            public static class ProductSpecification {
                private String pro_specification_name;

                public String getPro_specification_name() {
                    return pro_specification_name;
                }
            }
        }
    }

    /**
     * Title, description, image and link used to share this product.
     */
    public static class Share {
        private String title;
        private String desc;
        private String image;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * 商品规格。随购物车（ProductsAndService）放进 Intent，所以可序列化
     */
    public static class Specification implements Serializable {
        private String id;
        private String specification_name;
        /**
         * Current and previous prices as doubles; for example, 59.0 now against 79.0 before is a
         * difference of 20.0, though sums of doubles can carry rounding error.
         */
        private double specification_price;
        private double specification_old_price;
        // 库存
        private int specification_inventory;
        /**
         * Local selection flag, false until setSelected is called. Because the class is
         * Serializable, the flag is written out with the spec, so a restored spec keeps its
         * selection.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getSpecification_name() {
            return specification_name;
        }

        public double getSpecification_price() {
            return specification_price;
        }

        public double getSpecification_old_price() {
            return specification_old_price;
        }

        public int getSpecification_inventory() {
            return specification_inventory;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Flips only this spec; clearing the other specs when one is picked is up to the caller.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
