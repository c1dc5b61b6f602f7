/*
 * A SqlTask that runs one non-query SQL statement against the database it is given, with or
 * without bind arguments. If a follow-up is set, it is then called with the same database, and
 * execute returns null because the statement yields no result.
 */
package com.dataeye.bdplugin.core;

import android.database.sqlite.SQLiteDatabase;

class SqlStatementTask extends SqlTask {
    private String sql;
    private Object[] bindArgs;

    private SqlFollowUp followUp;

    public SqlStatementTask(String sql, Object[] bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }

    @Override
    public Object execute(SQLiteDatabase db) {
        // A null bindArgs picks the no-argument execSQL overload, while an empty array still goes
        // to the overload that takes bind arguments.
        if (bindArgs == null) {
            db.execSQL(sql);
        } else {
            db.execSQL(sql, bindArgs);
        }
        if (this.followUp != null) {
            this.followUp.onExecuted(db);
        }
        return null;
    }
}
