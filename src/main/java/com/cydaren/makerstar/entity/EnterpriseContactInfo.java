/*
 * Describes one level of a company's directory: the wrapper holds DataBean, which holds a
 * directory bean listing the child departments and the employees at this level. Child departments
 * carry only a name and a head count, so their members are not in this object. Every field is
 * read-only, and each String or list is null if it was not filled.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 企业通讯录（整个应答）：下级部门和本级员工
 */
public class EnterpriseContactInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private EnterpriseContactDirectoryBean enterprise_contact_directory;

        public EnterpriseContactDirectoryBean getEnterprise_contact_directory() {
            return enterprise_contact_directory;
        }

        public static class EnterpriseContactDirectoryBean {
            /**
             * Either list is null when absent, so check an empty level for null as well as for
             * size zero.
             */
            private List<ChildrenBean> children;
            private List<EmployeesBean> employees;

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public List<EmployeesBean> getEmployees() {
                return employees;
            }

            public static class ChildrenBean {
                private String dept_name;
                /**
                 * employee_count is text, so parse it before summing across departments, for
                 * example "12" and "3" give 15.
                 */
                private String employee_count;

                public String getDept_name() {
                    return dept_name;
                }

                public String getEmployee_count() {
                    return employee_count;
                }
            }

            public static class EmployeesBean {
                private String member_id;
                private String name;
                private String nickname;
                private String photo;
                private String post_name;
                private String tel;
                private String hx_username;
                // 0 时显示拨号按钮
                private int is_call_tel;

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

                /**
                 * Defaults to 0 when absent, which is the value that shows the dial button, so an
                 * employee without this field still gets one.
                 */
                public int getIs_call_tel() {
                    return is_call_tel;
                }
            }
        }
    }
}
