// Backend replacement: homework, classwork, notices and attendance, and the
// office's calls that publish notices, fee notices and attendance notices (socket events).
package server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Accounts.db;
import static server.Accounts.on;

class Lessons {
    static final String[] WORK_KEYS = {"subject_name", "hw_id", "class_name", "section", "session_name", "label", "file",
            "start_date", "publish_datetime", "end_date", "remarks", "user_name"};

    static void register() {
        // E. homework
        on("homework/homeworkList", r -> {
            String inst = db().auth(r).get("institute_id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, String> h : db().rows("homework", "institute_id", inst, "class_id", r.p("class_id"),
                    "session_id", r.p("session_id"), "section", r.p("section")))
                if (r.p("subject_id").isEmpty() || r.p("subject_id").equals(h.get("subject_id")))
                    out.add(Db.pick(joined(h), "start_date", "end_date", "label", "remarks", "file", "subject_name", "user_name", "section"));
            return out;
        });
        on("homework/homeworkListForTeacher", r -> {
            String inst = db().auth(r).get("institute_id");
            List<Map<String, String>> rows = db().rows("homework", "institute_id", inst, "user_id", r.p("user_id"));
            rows.sort(Comparator.comparing((Map<String, String> h) -> h.get("publish_datetime"))
                    .thenComparing(h -> Integer.parseInt(h.get("hw_id"))).reversed());
            int from = Math.max(1, number(r.p("start"), 1)), to = Math.min(rows.size(), number(r.p("end"), rows.size()));
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = from; i <= to; i++) out.add(Db.pick(joined(rows.get(i - 1)), WORK_KEYS));
            return out;
        });
        on("createNewHomework/createHomework", r -> {
            Map<String, String> h = work(r, "homework_for", "homework");
            h.put("start_date", ymd(r.p("start_date")));
            String end = ymd(r.p("end_date"));
            // a Regular homework has no end of its own (the app's "00-00-0000" placeholder): it ends on its start day
            h.put("end_date", end.startsWith("0000") || end.isEmpty() || r.p("homework_for").equals("Regular") ? h.get("start_date") : end);
            return Map.of("res", 1, "hw_id", db().add("homework", "hw_id", h).get("hw_id"));
        });

        // F. classwork
        on("classwork/classworkList", r -> {
            String inst = db().auth(r).get("institute_id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, String> c : db().rows("classwork", "institute_id", inst))
                if (matches(r, c, "class_id", "session_id", "subject_id", "section"))
                    out.add(Db.pick(joined(c), WORK_KEYS));
            out.forEach(m -> m.remove("hw_id"));
            return out;
        });
        on("createNewClasswork/createClasswork", r -> {
            Map<String, String> c = work(r, "classwork_for", "classwork");
            c.put("start_date", Db.today());
            c.put("end_date", Db.today());
            return Map.of("res", 1, "cw_id", db().add("classwork", "cw_id", c).get("cw_id"));
        });

        // G. notices, newest first, rows from..to-1
        on("noticeManage/getNoticeList", r -> {
            String inst = db().auth(r).get("institute_id");
            if (!r.p("institute_id").isEmpty() && !inst.equals(r.p("institute_id"))) return List.of();
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> n : db().rows("notices", "institute_id", inst))
                if ((r.p("class_id").isEmpty() || n.get("class_id").isEmpty() || n.get("class_id").equals(r.p("class_id")))
                        && (r.p("section").isEmpty() || n.get("section").isEmpty() || n.get("section").equals(r.p("section"))))
                    rows.add(n);
            rows.sort(Comparator.comparing((Map<String, String> n) -> n.get("created_on"))
                    .thenComparing(n -> Integer.parseInt(n.get("notice_id"))).reversed());
            int from = Math.max(0, number(r.p("from"), 0)), to = Math.min(rows.size(), number(r.p("to"), rows.size()));
            return Db.pickAll(rows.subList(Math.min(from, to), to), "notice_title", "notice_body", "publish_on_date",
                    "publish_till_date", "created_on", "class_id", "section", "attachment");
        });

        // The school's office publishes a notice (kept for noticeManage/getNoticeList), a fee notice or an
        // attendance notice for one student; each goes to the socket.io clients as the event the app listens to.
        on("office/publishNotice", r -> {
            Map<String, String> n = office(r);
            for (String k : new String[]{"notice_title", "notice_body", "class_id", "section", "attachment"}) n.put(k, r.p(k));
            for (String k : new String[]{"publish_on_date", "publish_till_date"}) n.put(k, ymd(r.p(k)).isEmpty() ? "0000-00-00" : ymd(r.p(k)));
            n.put("created_on", Db.now());
            db().add("notices", "notice_id", n);
            Map<String, Object> event = Db.pick(n, "notice_title", "notice_body", "institute_id", "class_id", "section", "attachment",
                    "publish_on_date", "publish_till_date");
            event.replaceAll((k, v) -> "0000-00-00".equals(v) ? "" : v);
            Main.sockets.emit("notice_output", event);
            return Map.of("res", 1, "notice_id", n.get("notice_id"));
        });
        for (String kind : new String[]{"fee", "attendance"})
            on("office/" + kind + "Notice", r -> {
                Map<String, String> n = office(r);
                Map<String, String> s = db().one("students", "student_id", r.p("student_id"), "institute_id", n.get("institute_id"));
                if (s == null) throw new Main.Refused("unknown student_id");
                for (String k : new String[]{"notice_title", "notice_body"}) n.put(k, r.p(k));
                for (String k : new String[]{"class_id", "section", "student_id"}) n.put(k, s.get(k));
                n.put("created_on", Db.now());
                db().add(kind + "_notices", "notice_id", n);
                Main.sockets.emit(kind.equals("fee") ? "fee_notification" : "attendanceNotification",
                        Db.pick(n, "notice_title", "notice_body", "institute_id", "class_id", "section", "student_id"));
                return Map.of("res", 1, "notice_id", n.get("notice_id"));
            });

        // H. attendance: Sundays and the institute's holidays are non-working; on other past days a
        // student is present unless an attendance row says "absent" or "late".
        on("studentAttendanceReport/fullDayDetails", r -> {
            String inst = db().auth(r).get("institute_id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (LocalDate d : range(r)) {
                String w = working(inst, d) ? "1" : "0";
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("selected_date", d.format(Db.DAY));
                row.put("working_days", w);
                row.put("holiday", w);
                out.add(row);
            }
            return out;
        });
        on("studentAttendanceReport/fullAttendanceDetails", r -> {
            String inst = db().auth(r).get("institute_id");
            Map<String, String> s = db().one("students", "student_id", r.p("student_id"), "institute_id", inst);
            List<Map<String, Object>> out = new ArrayList<>();
            if (s == null) return out;
            for (LocalDate d : range(r)) {
                if (d.isAfter(LocalDate.now()) || d.isBefore(LocalDate.parse(db().name("sessions", "sl_m_session", s.get("session_id"), "start_date"))))
                    continue;
                boolean w = working(inst, d);
                Map<String, String> a = db().one("attendance", "student_id", s.get("student_id"), "date", d.format(Db.DAY));
                String status = !w ? "" : a == null ? "present" : a.get("status");
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("attendance_date", d.format(Db.DAY));
                row.put("is_holiday", w ? "0" : "1");
                row.put("is_present", status.equals("present") ? "1" : "0");
                row.put("is_late", status.equals("late") ? "1" : "0");
                row.put("is_absent", status.equals("absent") ? "1" : "0");
                row.put("is_attend", status.equals("present") ? "1" : "0");
                row.put("non_working_day", w ? "0" : "1");
                row.put("working_day", w ? "1" : "0");
                out.add(row);
            }
            return out;
        });
    }

    /** A new row of the office's institute; only an admin of that institute may publish. */
    static Map<String, String> office(Main.Req r) {
        String inst = db().auth(r).get("institute_id");
        if (db().one("users", "sl_user", r.p("user_sl"), "institute_id", inst, "user_type", "ADMIN") == null)
            throw new Main.Refused("not the school's office");
        Map<String, String> n = new LinkedHashMap<>();
        n.put("institute_id", inst);
        return n;
    }

    /** A homework or classwork row from a create call's body, with its file saved. */
    static Map<String, String> work(Main.Req r, String forKey, String folder) {
        Map<String, String> inst = db().auth(r);
        Map<String, String> w = new LinkedHashMap<>();
        w.put("institute_id", inst.get("institute_id"));
        for (String k : new String[]{"class_id", "section", "session_id", "subject_id", "label", forKey, "remarks", "user_id", "user_name"})
            w.put(k, r.p(k));
        if (w.get("user_id").isEmpty()) w.put("user_id", r.p("user_sl"));
        w.put("file", Main.save(r.p("file"), folder));
        w.put("publish_datetime", Db.now());
        return w;
    }

    /** A row with the names of its class, session and subject. */
    static Map<String, String> joined(Map<String, String> w) {
        Map<String, String> j = new LinkedHashMap<>(w);
        j.put("class_name", db().name("classes", "sl_m_class", w.get("class_id"), "class_name"));
        j.put("session_name", db().name("sessions", "sl_m_session", w.get("session_id"), "session_name"));
        j.put("subject_name", db().name("subjects", "subject_id", w.get("subject_id"), "subject_name"));
        return j;
    }

    /** True where every named filter of the request is empty or equals the row's value. */
    static boolean matches(Main.Req r, Map<String, String> row, String... keys) {
        for (String k : keys)
            if (!r.p(k).isEmpty() && !r.p(k).equals(row.get(k))) return false;
        return true;
    }

    static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A date as dd-MM-yyyy, dd/MM/yyyy, d-M-yyyy or yyyy-M-d (year first when the first field has 4 digits). */
    static LocalDate date(String s) {
        String[] f = s.trim().split("[-/]");
        if (f.length != 3) return null;
        try {
            return f[0].length() == 4 ? LocalDate.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]))
                    : LocalDate.of(Integer.parseInt(f[2]), Integer.parseInt(f[1]), Integer.parseInt(f[0]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A typed date as yyyy-MM-dd; "00-00-0000" gives "0000-00-00" and an unreadable one "". */
    static String ymd(String s) {
        if (s.replaceAll("[0\\-/]", "").isEmpty() && !s.isEmpty()) return "0000-00-00";
        LocalDate d = date(s);
        return d == null ? "" : d.format(Db.DAY);
    }

    /** The days from from_date (or start_date) to to_date (or end_date), at most a year. */
    static List<LocalDate> range(Main.Req r) {
        LocalDate from = date(r.p("from_date").isEmpty() ? r.p("start_date") : r.p("from_date"));
        LocalDate to = date(r.p("to_date").isEmpty() ? r.p("end_date") : r.p("to_date"));
        List<LocalDate> days = new ArrayList<>();
        if (from == null || to == null) return days;
        for (LocalDate d = from; !d.isAfter(to) && days.size() < 366; d = d.plusDays(1)) days.add(d);
        return days;
    }

    static boolean working(String inst, LocalDate d) {
        return d.getDayOfWeek() != DayOfWeek.SUNDAY && db().one("holidays", "institute_id", inst, "date", d.format(Db.DAY)) == null;
    }
}
