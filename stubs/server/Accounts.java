// Backend replacement: login, parent registration, device check, dashboard permissions, the lookup
// lists that several path prefixes share, the server date and chat.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class Accounts {
    static Db db() {
        return Main.db;
    }

    static void on(String path, Function<Main.Req, Object> handler) {
        Main.ROUTES.put(path, handler);
    }

    static void register() {
        // A. login, register, device
        on("register/checkRegisterParentv2", r -> {
            db().key(r);
            Map<String, String> parent = parent(r.p("username"));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("exist", parent == null ? 0 : 1);
            out.put("sl_user", parent == null ? "" : parent.get("sl_user"));
            return out;
        });
        on("login/getUserDevice", r -> {
            db().key(r);
            String type = r.p("usertype").toUpperCase();
            List<Map<String, Object>> out = new ArrayList<>();
            // the app records admins as TEACHER on the device (AgainPIN, SignInPin): TEACHER also finds an admin
            for (Map<String, String> u : db().rows("users", "user_mobile", r.p("username"))) {
                if (!u.get("user_type").equals(type) && !(type.equals("TEACHER") && u.get("user_type").equals("ADMIN"))) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("exist", 1);
                row.put("active", u.get("active"));
                row.put("is_delete", u.get("is_delete"));
                out.add(row);
            }
            if (out.isEmpty()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("exist", 0);
                row.put("active", null);
                row.put("is_delete", null);
                out.add(row);
            }
            return out;
        });
        on("login/getLoginByOtpDevicev2", r -> {
            db().key(r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, String> u : db().rows("users", "user_mobile", r.p("username"), "active", "1", "is_delete", "0")) {
                Map<String, String> inst = db().one("institutes", "institute_id", u.get("institute_id"));
                Map<String, Object> row = Db.pick(u, "user_name", "user_email", "user_type", "user_mobile", "sl_user");
                row.put("hash_string", inst.get("hash_string"));
                row.put("institute_database", inst.get("user_db"));
                row.put("institute_id", inst.get("institute_id"));
                row.put("institute_name", inst.get("institute_name"));
                row.put("permission", Db.pickAll(db().rows("permissions", "sl_user", u.get("sl_user")), "menu_name"));
                out.add(row);
            }
            return out;
        });
        on("register/parentRegisterSuccess", r -> {
            db().key(r);
            Map<String, String> parent = parent(r.p("mobile_no"));
            if (parent == null) throw new Main.Refused("unknown mobile");
            Map<String, String> reg = new LinkedHashMap<>();
            reg.put("mobile", parent.get("mobile"));
            reg.put("sl_user", parent.get("sl_user"));
            reg.put("created_on", Db.now());
            return Map.of("last_id", db().add("registrations", "last_id", reg).get("last_id"));
        });
        on("register/getParentsDetails", r -> {
            db().key(r);
            Map<String, String> parent = db().one("parents", "sl_user", r.p("user_sl"), "mobile", r.p("username"));
            if (parent == null) throw new Main.Refused("unknown user_sl");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, String> s : db().children(parent.get("mobile"))) {
                Map<String, String> inst = db().one("institutes", "institute_id", s.get("institute_id"));
                Map<String, Object> row = Db.pick(s, "student_name", "student_id", "father_name", "mother_name",
                        "guardian_name", "section", "roll");
                row.put("session_name", db().name("sessions", "sl_m_session", s.get("session_id"), "session_name"));
                row.put("class_name", db().name("classes", "sl_m_class", s.get("class_id"), "class_name"));
                row.put("class_id", s.get("class_id"));
                row.put("session_id", s.get("session_id"));
                row.put("institute_id", inst.get("institute_id"));
                row.put("institute_name", inst.get("institute_name"));
                row.put("user_db", inst.get("user_db"));
                row.put("hash_string", inst.get("hash_string"));
                out.add(row);
            }
            return out;
        });
        on("progatiSearch/search", r -> {
            String inst = db().auth(r).get("institute_id");
            String text = r.p("search_text");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, String> s : db().rows("students", "institute_id", inst)) {
                if (!text.equals(s.get("student_id")) && (text.isEmpty() || !s.get("student_name").toLowerCase().contains(text.toLowerCase())))
                    continue;
                Map<String, Object> row = Db.pick(s, "student_name");
                row.put("class_name", db().name("classes", "sl_m_class", s.get("class_id"), "class_name"));
                row.putAll(Db.pick(s, "roll", "section", "father_name"));
                row.put("sl_m_class", s.get("class_id"));
                row.put("sl_m_session", s.get("session_id"));
                row.putAll(Db.pick(s, "mother_name", "guardian_name"));
                row.put("session_name", db().name("sessions", "sl_m_session", s.get("session_id"), "session_name"));
                row.putAll(Db.pick(s, "adm_sl_no", "image", "is_hostel", "is_transport"));
                out.add(row);
            }
            return out;
        });

        // C. dashboard permissions
        on("userPermission/getProgatiModule", r -> {
            db().auth(r);
            return Db.pickAll(db().rows("modules", "sl_user", r.p("sl_m_user")), "exist", "menu_name");
        });
        on("instituteMenuPermission/accessPermission", r -> {
            Map<String, String> inst = db().auth(r);
            if (!inst.get("institute_id").equals(r.p("institute_id"))) return List.of();
            // the app records admins as TEACHER on the device (AgainPIN, SignInPin): a staff user gets the menus of its own type
            Map<String, String> staff = db().one("users", "sl_user", r.p("user_sl"), "institute_id", r.p("institute_id"));
            String type = staff != null && !r.p("user_type").equalsIgnoreCase("PARENT") ? staff.get("user_type") : r.p("user_type").toUpperCase();
            return Db.pickAll(db().rows("menus", "institute_id", r.p("institute_id"), "user_type", type), "menu_name");
        });

        // D. lookup lists, the same under several prefixes
        for (String prefix : new String[]{"homework", "createNewClasswork", "createNewClassworkPermission", "createNewMarksEntryPermission", "studentDueList"})
            on(prefix + "/classList", r -> {
                db().auth(r);
                return Db.pickAll(db().table("classes"), "sl_m_class", "class_name");
            });
        for (String prefix : new String[]{"homework", "createNewClasswork", "createNewHomeworkPermission", "studentDueList"}) {
            on(prefix + "/sessionList", r -> {
                db().auth(r);
                return Db.pickAll(db().table("sessions"), "sl_m_session", "session_name");
            });
            on(prefix + "/classWiseSessionList", r -> {
                db().auth(r);
                Map<String, String> c = db().one("classes", "sl_m_class", r.p("class_id"));
                if (c == null) return List.of();
                return List.of(Map.of("session_name", db().name("sessions", "sl_m_session", c.get("current_session"), "session_name")));
            });
            on(prefix + "/sectionList", r -> {
                db().auth(r);
                return Db.pickAll(db().rows("sections", "class_id", r.p("class_id")), "section_name");
            });
        }
        on("createNewHomework/subjectList", r -> permittedSubjects(r, "homework"));
        on("createNewClasswork/subjectList", r -> permittedSubjects(r, "classwork"));
        on("classroomBroadcast/subjectList", r -> {
            db().auth(r);
            return Db.pickAll(db().rows("subjects", "class_id", r.p("class_id")), "subject_name", "subject_id");
        });
        for (String prefix : new String[]{"createNewHomeworkPermission", "createNewClassworkPermission"})
            on(prefix + "/userList", r -> {
                String inst = db().auth(r).get("institute_id");
                return Db.pickAll(db().rows("users", "institute_id", inst, "is_delete", r.p("is_delete").isEmpty() ? "0" : r.p("is_delete")),
                        "sl_user", "user_name");
            });
        on("createNewHomeworkPermission/getHomeworkPermission", r -> subjectPermissions(r, "homework"));
        on("createNewClassworkPermission/getClassworkPermission", r -> subjectPermissions(r, "classwork"));
        // the permission panels' grant (exist "1") or withdrawal (exist "0") of one subject
        on("createNewHomeworkPermission/saveHomeworkPermission", r -> savePermission(r, "homework"));
        on("createNewClassworkPermission/saveClassworkPermission", r -> savePermission(r, "classwork"));

        // O. the server's date and time (plain text)
        on("fetchDateTime", r -> Db.now());

        // N. chat: one message kept per call
        on("progatiChat/createNewChat", r -> {
            db().auth(r);
            Map<String, String> m = new LinkedHashMap<>();
            for (String k : new String[]{"user_id", "sl_user", "user_mobile", "mobile", "message"}) m.put(k, r.p(k));
            m.put("created_on", Db.now());
            return Map.of("res", 1, "chat_id", db().add("chats", "chat_id", m).get("chat_id"));
        });
    }

    /** The parent who owns this mobile; one is made for a mobile that a student lists but no parent has yet. */
    static Map<String, String> parent(String mobile) {
        Map<String, String> p = db().one("parents", "mobile", mobile);
        if (p == null && !db().children(mobile).isEmpty()) {
            p = new LinkedHashMap<>();
            p.put("mobile", mobile);
            db().add("parents", "sl_user", p);
        }
        return p;
    }

    /** Subjects of a class that a user may write homework/classwork for (an admin: all of them). */
    static Object permittedSubjects(Main.Req r, String kind) {
        db().auth(r);
        Map<String, String> user = db().one("users", "sl_user", r.p("user_sl"));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> s : db().rows("subjects", "class_id", r.p("class_id")))
            if (user != null && "ADMIN".equals(user.get("user_type"))
                    || allowed(kind, r.p("user_sl"), r.p("class_id"), r.p("session_id"), r.p("section"), s.get("subject_id")))
                out.add(s);
        return Db.pickAll(out, "subject_name", "subject_id");
    }

    static boolean allowed(String kind, String user, String classId, String session, String section, String subject) {
        return db().one("subject_permissions", "kind", kind, "user_id", user, "class_id", classId, "session_id", session,
                "section_name", section, "subject_id", subject) != null;
    }

    /** Grants or withdraws one subject of a class, session and section (by name) to a user of the institute. */
    static Object savePermission(Main.Req r, String kind) {
        String inst = db().auth(r).get("institute_id");
        if (db().one("users", "sl_user", r.p("user_id"), "institute_id", inst) == null
                || db().one("subjects", "subject_id", r.p("subject_id"), "class_id", r.p("class_id")) == null || r.p("section_id").isEmpty())
            throw new Main.Refused("unknown user, subject or section");
        String[] key = {"kind", kind, "user_id", r.p("user_id"), "class_id", r.p("class_id"), "session_id", r.p("session_id"),
                "section_name", r.p("section_id"), "subject_id", r.p("subject_id")};
        db().table("subject_permissions").removeAll(db().rows("subject_permissions", key));
        if ("1".equals(r.p("exist"))) {
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < key.length; i += 2) row.put(key[i], key[i + 1]);
            db().table("subject_permissions").add(row);
        }
        return Map.of("res", 1);
    }

    /** Every subject of the class with exist "1" where the user holds the permission, else "0". */
    static Object subjectPermissions(Main.Req r, String kind) {
        db().auth(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> s : db().rows("subjects", "class_id", r.p("class_id"))) {
            Map<String, Object> row = Db.pick(s, "subject_id");
            row.put("exist", allowed(kind, r.p("user_id"), r.p("class_id"), r.p("session_id"), r.p("section_id"), s.get("subject_id")) ? "1" : "0");
            row.putAll(Db.pick(s, "subject_group_name", "subject_name"));
            out.add(row);
        }
        return out;
    }
}
