/*
 * Stand-in for ActiveAndroid (com.activeandroid), which no registry serves: see ActiveAndroid.java.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

/** new Select().from(X.class).where(...).execute() returns the matching rows in Id order. */
public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
