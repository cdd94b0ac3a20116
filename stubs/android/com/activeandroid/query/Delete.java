/*
 * Stand-in for ActiveAndroid (com.activeandroid), which no registry serves: see ActiveAndroid.java.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

/** new Delete().from(X.class).where(...).execute() deletes the matching rows. */
public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
