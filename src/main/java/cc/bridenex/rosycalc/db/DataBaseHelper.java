/*
 * Opens the calculator's SQLite database file at schema version 1 and creates its cycle and
 * day-info tables through ORMLite's TableUtils. onCreate runs only when the file is new. onUpgrade
 * only adds tables that are absent, so rows already stored are kept.
 */
package cc.bridenex.rosycalc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The calculator's SQLite file with its two tables: the recorded cycles and the day infos. Got
 * through OpenHelperManager.getHelper(context, DataBaseHelper.class).
 */
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "rosycalc.db";
    /**
     * Raising this number makes the platform call onUpgrade with the old and new versions the next
     * time the file is opened.
     */
    private static final int DATABASE_VERSION = 1;

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, TRealCycles.class);
            TableUtils.createTable(connectionSource, TDateInfoModel.class);
        } catch (SQLException e) {
            // The override cannot declare SQLException, so a failed table creation is rethrown
            // unchecked and reaches whoever opened the database.
            throw new RuntimeException(e);
        }
    }

    /**
     * Only version 1 exists, so there is nothing to migrate; missing tables are created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, TRealCycles.class);
            TableUtils.createTableIfNotExists(connectionSource, TDateInfoModel.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
