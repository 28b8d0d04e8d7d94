/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): contacts for chat.
 * The enterprise address book: the colleagues of the member's enterprise (members whose post
 * names it) by department (kind "enterprise_depts": enterprise_id, dept_name, parent, member_ids),
 * each with the IM user name a chat is opened with.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ContactApi implements Api.Area {

    static final String CONTACT_DIRECTORY = "/member/enterprise/contactDirectoryV1";

    @Override
    public String[] paths() {
        return new String[]{CONTACT_DIRECTORY};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case CONTACT_DIRECTORY:
                return directory(r, r.login(), s);
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    /**
     * One level of the book: dept_name "" is the enterprise itself (its top departments and the
     * colleagues in no department), else that department (its sub-departments and its people).
     */
    private JsonObject directory(Req r, JsonObject m, Store s) {
        JsonObject post = J.o(m, "post");
        String ent = J.s(post, "enterprise_id");
        if (ent.isEmpty()) {
            throw new Api.Fail("2410", "你还没有加入企业，暂无企业通讯录");
        }
        List<JsonObject> depts = s.where("enterprise_depts", "enterprise_id", ent);
        String name = r.s("dept_name");
        JsonObject dept = null;
        for (JsonObject d : depts) {
            if (!name.isEmpty() && name.equals(J.s(d, "dept_name"))) {
                dept = d;
            }
        }
        if (!name.isEmpty() && dept == null) {
            throw new Api.Fail("100343", "部门不存在");
        }
        JsonArray children = new JsonArray();
        for (JsonObject d : depts) {
            if (J.s(d, "parent").equals(name)) {
                Set<String> people = new HashSet<String>();
                collect(d, depts, people, s, ent);
                children.add(J.obj("dept_name", J.s(d, "dept_name"), "employee_count", String.valueOf(people.size())));
            }
        }
        JsonArray employees = new JsonArray();
        if (dept != null) {
            for (JsonElement id : J.a(dept, "member_ids")) {
                JsonObject o = s.get("members", id.getAsString());
                if (colleague(o, ent)) {
                    employees.add(employee(o));
                }
            }
        } else {
            Set<String> placed = new HashSet<String>();
            for (JsonObject d : depts) {
                for (JsonElement id : J.a(d, "member_ids")) {
                    placed.add(id.getAsString());
                }
            }
            for (JsonObject o : s.all("members")) {
                if (colleague(o, ent) && !placed.contains(J.s(o, "id"))) {
                    employees.add(employee(o));
                }
            }
        }
        return Api.ok(J.obj("enterprise_contact_directory", J.obj("children", children, "employees", employees)));
    }

    /** The colleagues in the department and its sub-departments. */
    private static void collect(JsonObject d, List<JsonObject> depts, Set<String> into, Store s, String ent) {
        for (JsonElement id : J.a(d, "member_ids")) {
            if (colleague(s.get("members", id.getAsString()), ent)) {
                into.add(id.getAsString());
            }
        }
        for (JsonObject c : depts) {
            if (J.s(c, "parent").equals(J.s(d, "dept_name"))) {
                collect(c, depts, into, s, ent);
            }
        }
    }

    private static boolean colleague(JsonObject o, String ent) {
        return o != null && !J.bool(o, "written_off") && ent.equals(J.s(J.o(o, "post"), "enterprise_id"));
    }

    /** A colleague as EmployeesBean reads it; one who hides the number has no call button. */
    private static JsonObject employee(JsonObject o) {
        boolean hidden = J.bool(o, "hide_tel");
        return J.obj("member_id", J.s(o, "id"), "name", J.s(o, "name"), "nickname", J.s(o, "name"),
                "photo", J.s(o, "photo"), "post_name", J.s(J.o(o, "post"), "post_name"),
                "tel", hidden ? "" : J.s(o, "mobile"), "hx_username", J.s(o, "hx_username"),
                "is_call_tel", hidden ? 1 : 0);
    }
}
