// Backend replacement: fees, receipts, defaulters, daily reports and the library.
// Amounts are whole numbers kept as text; totals are summed from the receipt lines. A receipt line
// settles its paid amount plus its discount; a previous-due line (type_due "1") settles its paid
// amount alone, its discount having been settled by the receipt that first paid the particular.
// Seed receipts give their day as days_ago (0 = the server's today), so the daily report of today has rows.
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Accounts.db;
import static server.Accounts.on;

class Fees {
    static void register() {
        for (Map<String, String> rc : db().table("receipts"))
            if (rc.containsKey("days_ago"))
                rc.put("payment_date", LocalDate.now().minusDays(Long.parseLong(rc.remove("days_ago"))).format(Db.DAY));
        on("studentFeeSubmission/fullPaymentDetailsByStudentId", r -> {
            String inst = db().auth(r).get("institute_id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, String> rc : db().rows("receipts", "institute_id", inst, "student_id", r.p("student_id")))
                if (Lessons.matches(r, rc, "class_id", "session_id", "section")) {
                    Map<String, Object> row = Db.pick(rc, "payment_date", "reciept_no");
                    row.put("amount", String.valueOf(sum(lines(rc), "paid_amount") + sum(fines(rc), "paid_amount")));
                    out.add(row);
                }
            return out;
        });
        on("studentAdmissionFeeMoneyRecieptGenarate/getInstituteInfo", r ->
                List.of(Db.pick(db().auth(r), "logo", "district", "village_name", "pin_code")));
        on("studentAdmissionFeeMoneyRecieptGenarate/getRecieptNoWisePaidFeeDetails", r -> {
            String inst = db().auth(r).get("institute_id");
            Map<String, String> rc = db().one("receipts", "institute_id", inst, "reciept_no", r.p("reciept_no"));
            List<Map<String, Object>> data1 = new ArrayList<>();
            List<Map<String, Object>> data2 = new ArrayList<>();
            if (rc != null && Lessons.matches(r, rc, "class_id", "session_id", "student_id", "section")) {
                for (Map<String, String> l : lines(rc)) {
                    Map<String, String> p = particular(l);
                    Map<String, Object> row = Db.pick(rc, "payment_date");
                    row.put("fee_category_id", p.get("category"));
                    row.put("fee_category_name", db().name("fee_categories", "sl_m_fee_category", p.get("category"), "fee_category_name"));
                    row.put("fee_collection_name", db().name("fee_collections", "sl_m_fee_collection", p.get("collection"), "fee_collection_name"));
                    row.put("fee_particular_name", p.get("fee_particular_name"));
                    row.putAll(Db.pick(l, "particular_amount", "discount_amount", "paid_amount", "type_due", "previous_paid_amount"));
                    row.putAll(Db.pick(rc, "transaction_fee", "payment_mode"));
                    data1.add(row);
                }
                data2 = Db.pickAll(fines(rc), "fee_fines_name", "days_count", "fine_amount", "paid_amount", "discount_amount");
            }
            return Map.of("data1", data1, "data2", data2);
        });
        on("studentDueList/feeCategoryList", r -> Db.pickAll(db().rows("fee_categories", "institute_id", db().auth(r).get("institute_id")),
                "sl_m_fee_category", "fee_category_name"));
        on("studentDueList/feeCollectionList", r -> Db.pickAll(db().rows("fee_collections", "institute_id", db().auth(r).get("institute_id")),
                "sl_m_fee_collection", "fee_collection_name"));
        on("studentDueList/feeParticularList", r -> Db.pickAll(db().rows("fee_particulars", "institute_id", db().auth(r).get("institute_id")),
                "sl_m_fee_particular", "fee_particular_name"));
        on("studentDueList/studentPaymentList", r -> {
            String inst = db().auth(r).get("institute_id");
            List<Map<String, String>> students = db().rows("students", "institute_id", inst, "class_id", r.p("class_id"),
                    "session_id", r.p("session_id"), "section", r.p("section"));
            List<Map<String, Object>> paid = new ArrayList<>();
            for (Map<String, String> s : students) {
                StringBuilder text = new StringBuilder();
                long total = 0;
                for (Map<String, String> rc : db().rows("receipts", "student_id", s.get("student_id"), "session_id", r.p("session_id")))
                    for (Map<String, String> l : lines(rc)) {
                        Map<String, String> p = particular(l);
                        long settled = amount(l.get("paid_amount")) + discount(List.of(l));
                        if (!inFilter(r, p) || settled == 0) continue;
                        total += settled;
                        text.append(text.length() == 0 ? "" : ", ").append(p.get("fee_particular_name")).append(": ").append(l.get("paid_amount"));
                        if (amount(l.get("discount_amount")) != 0) text.append(" (discount ").append(l.get("discount_amount")).append(")");
                    }
                if (total > 0) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("category_data", text.toString());
                    row.put("paid_amount_total", String.valueOf(total));
                    row.put("student_id", s.get("student_id"));
                    paid.add(row);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("data1", Db.pickAll(students, "student_name", "student_id", "is_transport", "is_hostel", "father_name",
                    "mobile", "guardian_mobile", "father_mobile", "mother_mobile"));
            out.put("data2", paid);
            for (String kind : new String[]{"hostel", "normal", "transport"}) {
                long total = 0;
                for (Map<String, String> p : db().rows("fee_particulars", "institute_id", inst, "class_id", r.p("class_id"),
                        "session_id", r.p("session_id"), "kind", kind))
                    if (inFilter(r, p)) total += amount(p.get("amount"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("total_particular_amount", String.valueOf(total));
                row.put("fee_particular_id", r.p("particular_id"));
                row.put("fee_category_id", r.p("category_id"));
                out.put(kind.equals("normal") ? "total_payable_amount" : "total_" + kind + "_payable_amount", List.of(row));
            }
            return out;
        });
        on("financeDailyReports/fullFinanceDataDetails", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, String> rc : daily(r)) {
                Map<String, String> s = db().one("students", "student_id", rc.get("student_id"));
                Map<String, Object> row = Db.pick(rc, "reciept_no");
                row.put("student_info", s.get("student_name") + " (" + s.get("student_id") + ")");
                row.put("student_academic_info", db().name("classes", "sl_m_class", rc.get("class_id"), "class_name") + " / "
                        + rc.get("section") + " / " + db().name("sessions", "sl_m_session", rc.get("session_id"), "session_name"));
                row.put("student_name", s.get("student_name"));
                row.put("user_name", rc.get("created_by"));
                List<Map<String, String>> lines = lines(rc);
                long discount = discount(lines);
                row.put("paid_amount", sum(lines, "paid_amount") + discount);
                row.put("discount_amount", discount);
                out.add(row);
            }
            return out;
        });
        on("financeDailyReports/fullFinesDetails", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, String> rc : daily(r))
                for (Map<String, String> f : fines(rc)) {
                    Map<String, Object> row = Db.pick(rc, "reciept_no");
                    row.putAll(Db.pick(f, "fine_amount", "discount_amount"));
                    out.add(row);
                }
            return out;
        });

        // J. library
        on("libraryBookSetup/bookList", r -> Db.pickAll(db().rows("books", "institute_id", db().auth(r).get("institute_id")),
                "book_author", "book_title", "book_publication", "subject_name"));
    }

    static List<Map<String, String>> lines(Map<String, String> receipt) {
        return db().rows("receipt_lines", "reciept_no", receipt.get("reciept_no"));
    }

    static List<Map<String, String>> fines(Map<String, String> receipt) {
        return db().rows("fine_lines", "reciept_no", receipt.get("reciept_no"));
    }

    static Map<String, String> particular(Map<String, String> line) {
        Map<String, String> p = db().one("fee_particulars", "sl_m_fee_particular", line.get("particular"));
        return p == null ? Map.of() : p;
    }

    static boolean inFilter(Main.Req r, Map<String, String> p) {
        return (r.p("collection_id").isEmpty() || r.p("collection_id").equals(p.get("collection")))
                && (r.p("category_id").isEmpty() || r.p("category_id").equals(p.get("category")))
                && (r.p("particular_id").isEmpty() || r.p("particular_id").equals(p.get("sl_m_fee_particular")));
    }

    static long amount(String s) {
        return s == null || s.isEmpty() ? 0 : Math.round(Double.parseDouble(s));
    }

    static long sum(List<Map<String, String>> rows, String key) {
        long total = 0;
        for (Map<String, String> row : rows) total += amount(row.get(key));
        return total;
    }

    /** The discount that receipt lines settle: a previous-due line's (type_due "1") is already settled. */
    static long discount(List<Map<String, String>> lines) {
        long total = 0;
        for (Map<String, String> line : lines) if (!"1".equals(line.get("type_due"))) total += amount(line.get("discount_amount"));
        return total;
    }

    /** The receipts of the report's day (genarate_date, dd-MM-yyyy), of one creator when created_by is given. */
    static List<Map<String, String>> daily(Main.Req r) {
        String inst = db().auth(r).get("institute_id");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> rc : db().rows("receipts", "institute_id", inst, "payment_date", Lessons.ymd(r.p("genarate_date"))))
            if (r.p("created_by").isEmpty() || r.p("created_by").equals(rc.get("created_by"))) out.add(rc);
        return out;
    }
}
