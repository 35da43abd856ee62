// Stand-in for the cloud back end SDK (cn.bmob.v3), which no registry serves: a back end record.
// Records live in this process (BmobStore). Written from the app's callers only.
package cn.bmob.v3;

import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

/**
 * A record of the table named after its class. Its columns are the fields of the subclass
 * (public or private, across the class hierarchy). The work runs in the background and the
 * listener is called on the main thread.
 */
public class BmobObject {

    /** Error code when the record to update or delete is not there. */
    static final int NO_SUCH_OBJECT = 101;

    private String objectId;
    /** "yyyy-MM-dd HH:mm:ss", set by save. */
    private String createdAt;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /** Adds this object as a new record; answers its objectId, also set here with createdAt. */
    public void save(final SaveListener<String> listener) {
        final Map<String, Object> row = BmobStore.snapshot(this);
        final String table = BmobStore.table(getClass());
        BmobStore.background(() -> {
            final Map<String, Object> stored = BmobStore.insert(table, row);
            BmobStore.onMain(() -> {
                objectId = (String) stored.get("objectId");
                createdAt = (String) stored.get("createdAt");
                // Save never reports an error in this stub, whereas the Bmob SDK passes a
                // BmobException to the listener when the request fails.
                BmobException e = null;
                listener.done(objectId, e);
            });
        });
    }

    /** Writes this object's values into its record. */
    public void update(UpdateListener listener) {
        update(objectId, listener);
    }

    /** Writes this object's values into the record objectId. */
    public void update(final String objectId, final UpdateListener listener) {
        final Map<String, Object> row = BmobStore.snapshot(this);
        final String table = BmobStore.table(getClass());
        BmobStore.background(() -> {
            final boolean found = BmobStore.update(table, objectId, row);
            answer(listener, found, objectId);
        });
    }

    /** Removes the record objectId of this object's table. */
    public void delete(final String objectId, final UpdateListener listener) {
        final String table = BmobStore.table(getClass());
        BmobStore.background(() -> {
            final boolean found = BmobStore.delete(table, objectId);
            answer(listener, found, objectId);
        });
    }

    private static void answer(final UpdateListener listener, final boolean found, final String objectId) {
        BmobStore.onMain(() -> listener.done(found ? null
                : new BmobException(NO_SUCH_OBJECT, "Object not found for objectId " + objectId + ".")));
    }
}
