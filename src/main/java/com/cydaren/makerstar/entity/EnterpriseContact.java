package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 企业通讯录：按部门分组的联系人
 */
public class EnterpriseContact {
    private EnterpriseContactDirectory enterprise_contact_directory;

    public EnterpriseContactDirectory getEnterprise_contact_directory() {
        return enterprise_contact_directory;
    }

    public void setEnterprise_contact_directory(EnterpriseContactDirectory enterprise_contact_directory) {
        this.enterprise_contact_directory = enterprise_contact_directory;
    }

    public static class EnterpriseContactDirectory {
        private List<Dept> dept_list;

        public List<Dept> getDept_list() {
            return dept_list;
        }

        public void setDept_list(List<Dept> dept_list) {
            this.dept_list = dept_list;
        }

        public static class Dept {
            private String dept_name;
            private String dept_contact_num;
            private List<DeptContact> dept_contact_list;

            public String getDept_name() {
                return dept_name;
            }

            public void setDept_name(String dept_name) {
                this.dept_name = dept_name;
            }

            public String getDept_contact_num() {
                return dept_contact_num;
            }

            public void setDept_contact_num(String dept_contact_num) {
                this.dept_contact_num = dept_contact_num;
            }

            public List<DeptContact> getDept_contact_list() {
                return dept_contact_list;
            }

            public void setDept_contact_list(List<DeptContact> dept_contact_list) {
                this.dept_contact_list = dept_contact_list;
            }

            public static class DeptContact {
                private String member_id;
                private String name;
                private String nickname;
                private String photo;
                private String post_name;
                private String tel;
                private String hx_username;

                public String getMember_id() {
                    return member_id;
                }

                public void setMember_id(String member_id) {
                    this.member_id = member_id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public String getPhoto() {
                    return photo;
                }

                public void setPhoto(String photo) {
                    this.photo = photo;
                }

                public String getPost_name() {
                    return post_name;
                }

                public void setPost_name(String post_name) {
                    this.post_name = post_name;
                }

                public String getTel() {
                    return tel;
                }

                public void setTel(String tel) {
                    this.tel = tel;
                }

                public String getHx_username() {
                    return hx_username;
                }

                public void setHx_username(String hx_username) {
                    this.hx_username = hx_username;
                }
            }
        }
    }
}
