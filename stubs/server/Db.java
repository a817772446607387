// The backend replacement's store: tables of rows (text values) loaded from seed.json at start and kept
// in memory; what the app creates is added here for later reads during the run. Also the credential
// check that every call shares.
package server;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Db {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    final String apiKey;
    final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

    Db(Path seed) throws IOException {
        Map<String, Object> all = Main.JSON.readValue(seed.toFile(), new TypeReference<Map<String, Object>>() { });
        apiKey = System.getProperty("server.apiKey", (String) all.get("api_key"));
        Map<String, List<Map<String, Object>>> raw = Main.JSON.convertValue(all.get("tables"),
                new TypeReference<Map<String, List<Map<String, Object>>>>() { });
        raw.forEach((name, rows) -> {
            List<Map<String, String>> list = table(name);
            for (Map<String, Object> row : rows) {
                Map<String, String> r = new LinkedHashMap<>();
                row.forEach((k, v) -> r.put(k, v == null ? "" : String.valueOf(v)));
                list.add(r);
            }
        });
    }

    List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows of a table whose columns equal the given values (pairs: column, value). */
    List<Map<String, String>> rows(String table, String... where) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : table(table)) {
            boolean ok = true;
            for (int i = 0; i < where.length && ok; i += 2) ok = where[i + 1].equals(r.get(where[i]));
            if (ok) out.add(r);
        }
        return out;
    }

    Map<String, String> one(String table, String... where) {
        List<Map<String, String>> r = rows(table, where);
        return r.isEmpty() ? null : r.get(0);
    }

    /** Adds a row, giving it the next number in its id column. */
    Map<String, String> add(String table, String idColumn, Map<String, String> row) {
        int max = 0;
        for (Map<String, String> r : table(table)) {
            try {
                max = Math.max(max, Integer.parseInt(r.getOrDefault(idColumn, "0")));
            } catch (NumberFormatException ignored) {
            }
        }
        row.put(idColumn, String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }

    /** The row with exactly these keys, in this order; a key the row lacks is "". */
    static Map<String, Object> pick(Map<String, String> row, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, row.getOrDefault(k, ""));
        return out;
    }

    static List<Map<String, Object>> pickAll(List<Map<String, String>> rows, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> r : rows) out.add(pick(r, keys));
        return out;
    }

    static String today() {
        return LocalDate.now().format(DAY);
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    void key(Main.Req r) {
        if (!apiKey.equals(r.p("api_key"))) throw new Main.Refused("wrong api_key");
    }

    /**
     * The credential check of every call that carries user_sl, user_db (or institute_database /
     * institute_db) and hash_string: the api_key, the institute's database name with its hash, and a
     * user of that institute (a staff user, or a parent of one of its students). Returns the institute.
     */
    Map<String, String> auth(Main.Req r) {
        key(r);
        String userDb = !r.p("user_db").isEmpty() ? r.p("user_db")
                : !r.p("institute_database").isEmpty() ? r.p("institute_database") : r.p("institute_db");
        Map<String, String> inst = one("institutes", "user_db", userDb, "hash_string", r.p("hash_string"));
        if (inst == null) throw new Main.Refused("wrong user_db or hash_string");
        String id = inst.get("institute_id");
        String sl = r.p("user_sl");
        if (one("users", "sl_user", sl, "institute_id", id) == null) {
            Map<String, String> parent = one("parents", "sl_user", sl);
            if (parent == null || children(parent.get("mobile")).stream().noneMatch(s -> id.equals(s.get("institute_id"))))
                throw new Main.Refused("unknown user_sl");
        }
        return inst;
    }

    /** The students linked to a parent's mobile (their own, father's, mother's or guardian's number). */
    List<Map<String, String>> children(String mobile) {
        List<Map<String, String>> out = new ArrayList<>();
        if (mobile == null || mobile.isEmpty()) return out;
        for (Map<String, String> s : table("students"))
            for (String k : new String[]{"mobile", "father_mobile", "mother_mobile", "guardian_mobile"})
                if (mobile.equals(s.get(k))) {
                    out.add(s);
                    break;
                }
        return out;
    }

    String name(String table, String idColumn, String id, String nameColumn) {
        Map<String, String> r = one(table, idColumn, id);
        return r == null ? "" : r.getOrDefault(nameColumn, "");
    }
}
