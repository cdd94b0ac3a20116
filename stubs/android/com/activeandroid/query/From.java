/*
 * Stand-in for ActiveAndroid (com.activeandroid), which no registry serves: see ActiveAndroid.java.
 */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A query on one table; each where() clause is ANDed with the earlier ones, ? bound to its args. */
public final class From {

    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private final List<String> mClauses = new ArrayList<>();
    private final List<String> mArgs = new ArrayList<>();

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        mClauses.add("(" + clause + ")");
        for (Object arg : args) {
            mArgs.add(String.valueOf(arg));
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String where = mClauses.isEmpty() ? null : android.text.TextUtils.join(" AND ", mClauses);
        String[] args = mArgs.toArray(new String[0]);
        if (mDelete) {
            ActiveAndroid.getDatabase(mType).delete(ActiveAndroid.tableName(mType), where, args);
            return Collections.emptyList();
        }
        return (List<T>) Model.query(mType, where, args);
    }
}
