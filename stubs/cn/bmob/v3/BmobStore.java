// Stand-in for the cloud back end SDK (cn.bmob.v3), which no registry serves: the back end's
// records, kept in this process. A run fills it through save/signUp; nothing is canned.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * In-memory tables of records (column name to value). A record's columns are the fields of its
 * class and superclasses up to BmobObject; users (BmobUser and subclasses) share one table.
 * Calls run on one background thread and answer on the main thread.
 */
public final class BmobStore {

    static final String USER_TABLE = "_User";
    static final String PASSWORD = "password";

    private static final Map<String, LinkedHashMap<String, Map<String, Object>>> TABLES = new HashMap<>();
    /** Record of the logged-in user (without password), or null. */
    private static Map<String, Object> currentUser;

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "bmob-stand-in");
        t.setDaemon(true);
        return t;
    });

    private BmobStore() {
    }

    /** Empties every table and logs the user out (for tests). */
    public static synchronized void reset() {
        TABLES.clear();
        currentUser = null;
    }

    static void background(Runnable work) {
        WORKER.execute(work);
    }

    static void onMain(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    static String table(Class<?> cls) {
        return BmobUser.class.isAssignableFrom(cls) ? USER_TABLE : cls.getSimpleName();
    }

    static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    /** The object's column values as they are now. */
    static Map<String, Object> snapshot(Object obj) {
        Map<String, Object> row = new LinkedHashMap<>();
        try {
            for (Field f : columns(obj.getClass())) {
                if (!row.containsKey(f.getName())) {
                    row.put(f.getName(), f.get(obj));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return row;
    }

    /** Writes the record's values (never the password) into the object's fields of the same name. */
    static void fill(Object obj, Map<String, Object> row) {
        for (Field f : columns(obj.getClass())) {
            Object value = row.get(f.getName());
            if (value == null || PASSWORD.equals(f.getName())) {
                continue;
            }
            try {
                f.set(obj, value);
            } catch (IllegalArgumentException | IllegalAccessException ignored) {
                // a column of another type under this name: left as is
            }
        }
    }

    static <T> T build(Class<T> cls, Map<String, Object> row) throws Exception {
        Constructor<T> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        T obj = constructor.newInstance();
        fill(obj, row);
        return obj;
    }

    /** Adds the record under a new objectId and createdAt; returns the stored record. */
    static synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        LinkedHashMap<String, Map<String, Object>> rows = TABLES.get(table);
        if (rows == null) {
            rows = new LinkedHashMap<>();
            TABLES.put(table, rows);
        }
        String id;
        do {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        } while (rows.containsKey(id));
        Map<String, Object> stored = new LinkedHashMap<>(row);
        stored.put("objectId", id);
        stored.put("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        rows.put(id, stored);
        return new LinkedHashMap<>(stored);
    }

    /** Writes the non-null values (but objectId and createdAt) into the record; false when there is none. */
    static synchronized boolean update(String table, String objectId, Map<String, Object> row) {
        LinkedHashMap<String, Map<String, Object>> rows = TABLES.get(table);
        Map<String, Object> stored = rows == null || objectId == null ? null : rows.get(objectId);
        if (stored == null) {
            return false;
        }
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (e.getValue() != null && !"objectId".equals(e.getKey()) && !"createdAt".equals(e.getKey())) {
                stored.put(e.getKey(), e.getValue());
            }
        }
        if (currentUser != null && USER_TABLE.equals(table) && objectId.equals(currentUser.get("objectId"))) {
            currentUser = withoutPassword(stored);
        }
        return true;
    }

    static synchronized boolean delete(String table, String objectId) {
        LinkedHashMap<String, Map<String, Object>> rows = TABLES.get(table);
        if (rows == null || objectId == null || rows.remove(objectId) == null) {
            return false;
        }
        if (currentUser != null && USER_TABLE.equals(table) && objectId.equals(currentUser.get("objectId"))) {
            currentUser = null;
        }
        return true;
    }

    /** Copies of the table's records in the order they were added. */
    static synchronized List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> list = new ArrayList<>();
        LinkedHashMap<String, Map<String, Object>> rows = TABLES.get(table);
        if (rows != null) {
            for (Map<String, Object> row : rows.values()) {
                list.add(new LinkedHashMap<>(row));
            }
        }
        return list;
    }

    static synchronized void setCurrentUser(Map<String, Object> row) {
        currentUser = row == null ? null : withoutPassword(row);
    }

    static synchronized Map<String, Object> currentUser() {
        return currentUser == null ? null : new LinkedHashMap<>(currentUser);
    }

    private static Map<String, Object> withoutPassword(Map<String, Object> row) {
        Map<String, Object> copy = new LinkedHashMap<>(row);
        copy.remove(PASSWORD);
        return copy;
    }
}
