/*
 * Hands out ORMLite DAOs with Integer ids for any entity class, all backed by one database file
 * that is opened lazily on the first request. The first getDao call builds the DataHelper and
 * opens a read-write connection, and both are kept in public fields that later calls share. After
 * that, each call creates the DAO and makes sure the entity's table exists.
 */
package com.vellatec.platform.database;

import android.content.Context;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableInfo;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class ORMOpearationDao {
     public  Context context = null;
     public  DataHelper dataHelper = null;
     public  DatabaseConnection connection;
     public  ORMOpearationDao(Context context){
         this.context = context;
    }
    //获取操作数据。
    public  <T> Dao<T, Integer> getDao(Class<T> clazz)  {
        // Setup runs only while dataHelper is null, so later calls reuse the same helper and
        // connection. The cast assumes the helper's connection source is an
        // AndroidConnectionSource.
        if(dataHelper==null){
            try {
                dataHelper=new  DataHelper(context,"sx_data.sqlite",1);
                AndroidConnectionSource androidConnectionSource= (AndroidConnectionSource) dataHelper.getConnectionSource();
                connection=androidConnectionSource.getReadWriteConnection(null);
            } catch (SQLException e) {
                e.toString();
            }
        }
        // If DAO creation or table setup throws, the exception is dropped. In that case the
        // returned dao is null if creation itself failed.
        Dao<T, Integer> dao =null;
        try {
            dao = DaoManager.createDao(dataHelper.getConnectionSource(), clazz);
            //为实体类建表
            ConnectionSource connectionSource = dataHelper.getConnectionSource();
            Dao<T, Integer> tableDao = DaoManager.createDao(connectionSource, clazz);
            // Table creation runs on every call, with either kind of DAO; for a Dao that is not a
            // BaseDaoImpl, the table is described by clazz.
            if (tableDao instanceof BaseDaoImpl) {
                TableUtils.createTableIfNotExists(connectionSource, ((BaseDaoImpl) tableDao).getTableConfig());
            } else {
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            }
        } catch (Exception e) {
            e.toString();
        }
        return dao;
    }

}
