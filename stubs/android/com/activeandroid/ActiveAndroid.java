/*
 * Stand-in for ActiveAndroid (com.activeandroid), the ORM the app's local database was written
 * for, which no registry serves. It keeps only what the app calls, on Android's own SQLite: a
 * table per @Table model with an Id primary key and a column per @Column field, foreign keys on
 * (so ON DELETE CASCADE holds), Model.save/load, and Select/Delete ... where ... execute.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

    private static final String DATABASE_NAME = "activeandroid.db";

    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sCreatedTables = new HashSet<>();

    private ActiveAndroid() {
    }

    /** Opens (creating if needed) the database; tables are created on first use of a model. */
    public static synchronized void initialize(Context context) {
        sCreatedTables.clear();
        if (sHelper != null) {
            sHelper.close();
        }
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                db.setForeignKeyConstraintsEnabled(true);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The database with the table of the given model (and of the models it refers to) in place. */
    public static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        SQLiteDatabase db = sHelper.getWritableDatabase();
        createTable(db, type);
        return db;
    }

    public static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    @SuppressWarnings("unchecked")
    private static void createTable(SQLiteDatabase db, Class<? extends Model> type) {
        if (!sCreatedTables.add(type)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : Model.columnFields(type)) {
            Column column = field.getAnnotation(Column.class);
            sql.append(", ").append(column.name());
            if (Model.class.isAssignableFrom(field.getType())) {
                createTable(db, (Class<? extends Model>) field.getType());
                sql.append(" INTEGER REFERENCES ").append(tableName(field.getType())).append("(Id) ON DELETE ")
                        .append(column.onDelete().name().replace('_', ' '));
            } else if (field.getType() == String.class) {
                sql.append(" TEXT");
            } else {
                sql.append(" INTEGER");
            }
        }
        db.execSQL(sql.append(")").toString());
    }
}
