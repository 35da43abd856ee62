/*
 * A thin ORMLite open helper that fixes only the database name and version. Its create and upgrade
 * hooks do nothing, so a version bump leaves existing tables as they are, and no table is created
 * here.
 */
package com.vellatec.platform.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * ORMLite 数据库帮助类；表在第一次取 Dao 时由 ORMOpearationDao 创建
 */
public class DataHelper extends OrmLiteSqliteOpenHelper {

    public DataHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
