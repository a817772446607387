// Backend replacement: employees, staff users, state/district/bank lookups, live class broadcasts and
// online classes.
package server;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Accounts.db;
import static server.Accounts.on;

class Staff {
    static final String[] LIST_KEYS = {"image", "employee_id", "employee_name", "email", "mobile", "present_village",
            "present_post_office", "present_police_station", "sex", "present_state", "present_district", "present_pin_code",
            "caste", "category", "designation", "joining_date", "qualification"};
    static final String[] EMPLOYEE_KEYS = ("employee_name employee_id image voter_id pan_card_no aadhar_card_no dob nationality sex"
            + " religion marital_status blood_group caste caste_certificate_no category bank_name branch_name permanent_district"
            + " permanent_state present_district present_state category_certificate_no designation qualification vacancy_status"
            + " joining_date retire_date physically_handicapped_disability academic_group salary_source appointment_number"
            + " appointment_date employee_group pay_in_band grade_pay pay_scale pf_opening_balance professional_qualification"
            + " professional_qualification_year appointment_letter_number mc_resolution_number mc_resolution_date memo_no memo_date"
            + " post_sanctioning_memo_no post_sanctioning_memo_date account_no ifsc_code micr_code pf_bank_account_no"
            + " pf_employee_account_no next_increment_date amount_increment father_name mother_name mother_toungue spouse_name"
            + " spouse_employed detail_of_employment spouse_pay spouse_hra spouse_health_scheme residential_status"
            + " house_scheme_name height assembly_constituency_number assembly_constituency_part_number voter_sl_no_in_part"
            + " present_village present_post_office present_police_station present_pin_code permanent_village"
            + " permanent_post_office permanent_police_station permanent_pin_code contact mobile email approval_qualification"
            + " from_date to_date refund_employee_share_date treasury_name amount_refund case_no case_year related_with"
            + " status_of_previous_employment district block school_name previous_designation").split(" ");
    static final String[] DATE_KEYS = {"dob", "joining_date", "retire_date"};

    static void register() {
        // K. employees and users
        on("employeeManagement/showActiveEmployeeList", r -> {
            String inst = db().auth(r).get("institute_id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, String> e : db().rows("employees", "institute_id", inst, "active", "1", "is_delete", "0"))
                if (r.p("sex_filter").isEmpty() || r.p("sex_filter").equalsIgnoreCase(e.get("sex")))
                    if (Lessons.matches(filters(r), e, "caste", "category", "minority_status")) out.add(Db.pick(e, LIST_KEYS));
            return out;
        });
        on("employeeManagement/showListByMobile", r -> {
            String inst = db().auth(r).get("institute_id");
            return Db.pickAll(db().rows("employees", "institute_id", inst, "mobile", r.p("mobile"), "is_delete", "0"), EMPLOYEE_KEYS);
        });
        on("createNewEmployee/stateList", r -> {
            db().auth(r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, String> s : db().table("states")) out.add(Map.of("state_code", s.get("sl_m_state"), "state_name", s.get("state_name")));
            return out;
        });
        on("createNewStudent/stateList", r -> {
            db().auth(r);
            return Db.pickAll(db().table("states"), "sl_m_state", "state_name");
        });
        for (String path : new String[]{"createNewEmployee/districtList", "studentManagement/districtList"})
            on(path, r -> {
                db().auth(r);
                return Db.pickAll(db().rows("districts", "state", r.p("state_id")), "sl_m_district", "district_name");
            });
        on("createNewEmployee/bankList", r -> {
            db().auth(r);
            return Db.pickAll(db().table("banks"), "sl_m_bank", "bank_name");
        });
        on("createNewEmployee/branchList", r -> {
            db().auth(r);
            return Db.pickAll(db().rows("branches", "bank", r.p("bank_id")), "sl_m_bank_branch", "branch_name");
        });
        on("createNewEmployee/submitNewEmployeeEntry", r -> {
            Map<String, String> inst = db().auth(r);
            Map<String, String> e = new LinkedHashMap<>();
            for (String k : EMPLOYEE_KEYS) e.put(k, r.p(k));
            e.put("image", Main.save(r.p("main_image_base64"), "employee"));
            e.put("institute_id", inst.get("institute_id"));
            e.put("active", "1");
            e.put("is_delete", "0");
            dates(e);
            return Map.of("res", 1, "employee_id", db().add("employees", "employee_id", e).get("employee_id"));
        });
        on("createNewEmployee/updateNewEmployeeEntry", r -> {
            String inst = db().auth(r).get("institute_id");
            Map<String, String> e = db().one("employees", "employee_id", r.p("employee_id"), "institute_id", inst);
            if (e == null) return Map.of("res", 0);
            for (String k : EMPLOYEE_KEYS)
                if (r.params.containsKey(k) && !k.equals("image") && !k.equals("employee_id")) e.put(k, r.p(k));
            if (!r.p("_picture_").isEmpty()) e.put("image", Main.save(r.p("_picture_"), "employee"));
            dates(e);
            return Map.of("res", 1);
        });
        on("createNewEmployee/uploadProfileImage", r -> {
            String inst = db().auth(r).get("institute_id");
            Map<String, String> e = !r.p("employee_id").isEmpty()
                    ? db().one("employees", "employee_id", r.p("employee_id"), "institute_id", inst)
                    : db().one("employees", "mobile", db().name("users", "sl_user", r.p("user_sl"), "user_mobile"), "institute_id", inst);
            if (e == null || r.p("image").isEmpty()) return Map.of("res", 0);
            e.put("image", Main.save(r.p("image"), "employee"));
            return Map.of("res", 1, "image", e.get("image"));
        });
        on("createNewUser/submitNewUser", r -> {
            Map<String, String> inst = db().auth(r);
            // the mobile is the login name (login/getLoginByOtpDevicev2 finds users by it alone)
            if (db().one("users", "user_mobile", r.p("user_mobile")) != null)
                return "{\"res\":0,\"exist\":1}";
            Map<String, String> u = new LinkedHashMap<>();
            u.put("user_name", r.p("user_name"));
            u.put("user_email", r.p("user_email"));
            u.put("user_mobile", r.p("user_mobile"));
            u.put("user_type", r.p("user_type").toUpperCase());
            u.put("password", r.p("new_password"));
            u.put("active", "1");
            u.put("is_delete", "0");
            u.put("institute_id", inst.get("institute_id"));
            return Map.of("res", 1, "exist", 0, "sl_user", db().add("users", "sl_user", u).get("sl_user"));
        });

        // L. live class broadcasts
        on("classroomBroadcast/ifClassBroadcastRunning", r -> {
            String inst = db().auth(r).get("institute_id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, String> b : db().rows("broadcasts", "institute_id", inst, "class_id", r.p("class_id"),
                    "session_id", r.p("session_id"), "section", r.p("section"), "active", "1")) {
                Map<String, Object> row = Db.pick(b, "user_name");
                row.put("running", "1");
                row.put("start_time", b.get("start_time"));
                out.add(row);
            }
            return out;
        });
        on("classroomBroadcast/startClassBroadcast", r -> {
            Map<String, String> b = new LinkedHashMap<>();
            b.put("institute_id", db().auth(r).get("institute_id"));
            for (String k : new String[]{"class_id", "section", "session_id", "subject_id", "teacher_id", "user_name"}) b.put(k, r.p(k));
            b.put("start_time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
            b.put("active", "1");
            return Map.of("broadcastSessionId", db().add("broadcasts", "broadcast_session_id", b).get("broadcast_session_id"));
        });
        on("classroomBroadcast/stopClassBroadcast", r -> {
            Map<String, String> b = broadcast(r);
            if (b != null) b.put("active", "0");
            return Map.of("res", b == null ? 0 : 1);
        });
        on("classroomBroadcast/joinClassBroadcast", r -> {
            String inst = db().auth(r).get("institute_id");
            Map<String, String> s = db().one("students", "student_id", r.p("student_id"), "institute_id", inst);
            List<Map<String, Object>> out = new ArrayList<>();
            if (s == null) return out;
            for (Map<String, String> b : db().rows("broadcasts", "institute_id", inst, "class_id", r.p("class_id"),
                    "session_id", r.p("session_id"), "active", "1"))
                if (b.get("section").equals("All Section") || b.get("section").equals(s.get("section"))) {
                    b.put("joined", (b.getOrDefault("joined", "") + " " + s.get("student_id")).trim());
                    out.add(Db.pick(b, "section", "broadcast_session_id"));
                }
            return out;
        });
        on("classroomBroadcast/ifClassBroadcast", r -> {
            Map<String, String> b = broadcast(r);
            return b == null ? List.of(Map.of("active", "0")) : List.of(Db.pick(b, "active"));
        });
        on("classroomBroadcast/leaveClassBroadcast", r -> {
            Map<String, String> b = broadcast(r);
            if (b != null) b.put("joined", (" " + b.getOrDefault("joined", "") + " ").replace(" " + r.p("student_id") + " ", " ").trim());
            return Map.of("res", b == null ? 0 : 1);
        });

        // M. online classes: a meeting is made, recorded as running, found by the student and joined by its password
        on("module/onlineClassroomInit/create_join_classroom.php", r -> {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("institute_id", db().auth(r).get("institute_id"));
            for (String k : new String[]{"class_id", "section", "session_id", "subject_id", "meeting_name", "teacher_id", "user_name"})
                m.put(k, r.p(k));
            m.put("student_password", Long.toString(System.nanoTime() % 1000000, 36));
            m.put("moderator_password", Long.toString(System.nanoTime() % 100000000, 36));
            String id = db().add("meetings", "meeting_id", m).get("meeting_id");
            Map<String, Object> out = Db.pick(m, "meeting_id", "student_password", "meeting_name");
            out.put("url", meetingUrl(id, m.get("moderator_password")));
            return out;
        });
        on("onlineClassroomManager/startClass", r -> {
            Map<String, String> c = new LinkedHashMap<>();
            db().auth(r);
            for (String k : new String[]{"ins_id", "class_id", "section", "session_id", "subject_id", "teacher_id", "meeting_name",
                    "meeting_id", "student_password", "teacher_name"})
                c.put(k, r.p(k));
            c.put("started_on", Db.now());
            return Map.of("res", 1, "online_class_id", db().add("online_classes", "online_class_id", c).get("online_class_id"));
        });
        on("onlineClassroomManager/joinClass", r -> {
            String inst = db().auth(r).get("institute_id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, String> c : db().rows("online_classes", "ins_id", inst, "class_id", r.p("class_id"),
                    "session_id", r.p("session_id"), "subject_id", r.p("subject_id")))
                if (c.get("section").isEmpty() || c.get("section").equals(r.p("section")))
                    out.add(Db.pick(c, "meeting_id", "student_password"));
            return out;
        });
        on("module/onlineClassroomInit/join_classroom.php", r -> {
            db().auth(r);
            Map<String, String> m = db().one("meetings", "meeting_id", r.p("meeting_id"), "student_password", r.p("student_password"));
            return Map.of("url", m == null ? "" : meetingUrl(m.get("meeting_id"), m.get("student_password")) + "&name="
                    + java.net.URLEncoder.encode(r.p("student_name"), java.nio.charset.StandardCharsets.UTF_8));
        });
        on("meeting", r -> {
            Map<String, String> m = db().one("meetings", "meeting_id", r.p("id"));
            boolean moderator = m != null && r.p("password").equals(m.get("moderator_password"));
            if (m == null || !moderator && !r.p("password").equals(m.get("student_password"))) throw new Main.Refused("wrong meeting password");
            return new Main.Page("<html><body><h1>" + esc(m.get("meeting_name")) + "</h1><p>" + (moderator ? "Teacher: " + esc(m.get("user_name"))
                    : "Student: " + esc(r.p("name"))) + "</p></body></html>");
        });
    }

    static Main.Req filters(Main.Req r) {
        Main.Req f = new Main.Req(r.path);
        f.params.put("caste", r.p("caste_filter"));
        f.params.put("category", r.p("category_filter"));
        f.params.put("minority_status", r.p("minority_status"));
        return f;
    }

    /** Dates kept as dd-MM-yyyy, whatever form they came in. */
    static void dates(Map<String, String> e) {
        for (String k : DATE_KEYS) {
            java.time.LocalDate d = Lessons.date(e.getOrDefault(k, ""));
            if (d != null) e.put(k, d.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        }
    }

    static Map<String, String> broadcast(Main.Req r) {
        return db().one("broadcasts", "institute_id", db().auth(r).get("institute_id"), "broadcast_session_id", r.p("broadcast_session_id"));
    }

    static String meetingUrl(String id, String password) {
        return Main.base + "meeting?id=" + id + "&password=" + password;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }
}
