package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The server replacement's state, in memory: named tables of rows with integer ids. Ids are unique
 * across all tables, so an id that the app sends names one user, task, resume, order, ...
 */
public class Store {
    private final Map<String, List<Row>> tables = new HashMap<>();
    private int lastId;

    public synchronized Row insert(String table, Row row) {
        row.put("id", String.valueOf(++lastId));
        rows(table).add(row);
        return row;
    }

    public synchronized Row get(String table, int id) {
        for (Row r : rows(table)) {
            if (r.id() == id) {
                return r;
            }
        }
        return null;
    }

    public synchronized List<Row> find(String table, Predicate<Row> where) {
        List<Row> found = new ArrayList<>();
        for (Row r : rows(table)) {
            if (where.test(r)) {
                found.add(r);
            }
        }
        return found;
    }

    public synchronized Row first(String table, Predicate<Row> where) {
        List<Row> found = find(table, where);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized boolean delete(String table, Predicate<Row> where) {
        return rows(table).removeIf(where);
    }

    private List<Row> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    /** Lenient number parsing: the app sends "null", "" or text where a number may stand. */
    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
