// Stand-in for the cloud back end SDK (cn.bmob.v3), which no registry serves: a query over the
// records kept in this process (BmobStore). Written from the app's callers only.
package cn.bmob.v3;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

/**
 * Finds the records of one class: equal-to conditions, order by comma-separated columns
 * ("-" first for descending), skip and limit (no limit unless set). The class is the type
 * argument of the FindListener subclass given to findObjects.
 */
public class BmobQuery<T> {

    /** Error code when the listener does not name the queried class. */
    static final int UNKNOWN_CLASS = 9001;

    private final Map<String, Object> equalTo = new LinkedHashMap<>();
    private String order;
    /**
     * With no setLimit call, every match is returned here, while the Bmob SDK applies a default
     * limit of 10 rows.
     */
    private int limit = -1;
    private int skip;

    public void addWhereEqualTo(String key, Object value) {
        equalTo.put(key, value);
    }

    public void order(String order) {
        this.order = order;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public void findObjects(final FindListener<T> listener) {
        final Class<T> cls = queriedClass(listener.getClass());
        final Map<String, Object> conditions = new LinkedHashMap<>(equalTo);
        final String orderBy = order;
        final int from = Math.max(skip, 0);
        final int max = limit;
        BmobStore.background(() -> {
            List<T> found = null;
            BmobException error = null;
            if (cls == null) {
                error = new BmobException(UNKNOWN_CLASS, "the listener names no queried class.");
            } else {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> row : BmobStore.rows(BmobStore.table(cls))) {
                    if (matches(row, conditions)) {
                        rows.add(row);
                    }
                }
                if (orderBy != null) {
                    rows.sort(comparator(orderBy));
                }
                int to = max < 0 ? rows.size() : Math.min(rows.size(), from + max);
                found = new ArrayList<>();
                try {
                    for (int i = from; i < to; i++) {
                        found.add(BmobStore.build(cls, rows.get(i)));
                    }
                } catch (Exception e) {
                    found = null;
                    error = new BmobException(UNKNOWN_CLASS, "cannot create " + cls.getName() + ": " + e);
                }
            }
            final List<T> result = found;
            final BmobException e = error;
            BmobStore.onMain(() -> listener.done(result, e));
        });
    }

    /** The class argument of the FindListener the listener's class extends, or null. */
    @SuppressWarnings("unchecked")
    private static <T> Class<T> queriedClass(Class<?> listenerClass) {
        for (Class<?> c = listenerClass; c != null && c != FindListener.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == FindListener.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                return arg instanceof Class ? (Class<T>) arg : null;
            }
        }
        return null;
    }

    private static boolean matches(Map<String, Object> row, Map<String, Object> conditions) {
        for (Map.Entry<String, Object> c : conditions.entrySet()) {
            Object value = row.get(c.getKey());
            Object wanted = c.getValue();
            boolean equal = value instanceof Number && wanted instanceof Number
                    ? compare(value, wanted) == 0
                    : value == null ? wanted == null : value.equals(wanted);
            if (!equal) {
                return false;
            }
        }
        return true;
    }

    private static Comparator<Map<String, Object>> comparator(String orderBy) {
        Comparator<Map<String, Object>> result = null;
        for (String part : orderBy.split(",")) {
            String key = part.trim();
            if (key.isEmpty()) {
                continue;
            }
            final boolean descending = key.startsWith("-");
            final String column = descending ? key.substring(1) : key;
            Comparator<Map<String, Object>> one = (a, b) -> compare(a.get(column), b.get(column));
            if (descending) {
                one = one.reversed();
            }
            result = result == null ? one : result.thenComparing(one);
        }
        return result == null ? (a, b) -> 0 : result;
    }

    /** Nulls first, numbers by value, then natural order, else by text. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.equals(b) ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
    }
}
