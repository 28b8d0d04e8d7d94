/*
 * Nests an enterprise directory three levels deep: the directory holds departments, and each
 * department holds its contacts plus a separate contact count as text. Only the department and
 * contact levels have getters; the fields at the outer two levels have none.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 企业通讯录：按部门分组的联系人
 */
public class EnterpriseContact {
    private EnterpriseContactDirectory enterprise_contact_directory;

    public static class EnterpriseContactDirectory {
        private List<Dept> dept_list;

        public static class Dept {
            private String dept_name;
            /**
             * The count is text sent alongside the list; nothing here ties it to the list's size,
             * so show it as given rather than expecting it to match.
             */
            private String dept_contact_num;
            private List<DeptContact> dept_contact_list;

            public String getDept_name() {
                return dept_name;
            }

            public String getDept_contact_num() {
                return dept_contact_num;
            }

            public List<DeptContact> getDept_contact_list() {
                return dept_contact_list;
            }

            /**
             * One person in a department; name and nickname are separate fields, and tel and
             * hx_username are plain text with getters only.
             */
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

                public String getName() {
                    return name;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getPhoto() {
                    return photo;
                }

                public String getPost_name() {
                    return post_name;
                }

                public String getTel() {
                    return tel;
                }

                public String getHx_username() {
                    return hx_username;
                }
            }
        }
    }
}
