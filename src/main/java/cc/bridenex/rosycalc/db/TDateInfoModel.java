/*
 * Maps one t_dateInfo row per day through ORMLite annotations and offers static DAO helpers that
 * fetch, delete or list days. Rows are looked up by s_date, the unique day key, which is bound as
 * a query argument; the generated pk_i_id plays no part in these lookups. Each helper catches
 * SQLException, prints it and falls back to null, no action or an empty list, so a caller cannot
 * tell a failed query from a missing row. Apart from the key columns, every value is stored as a
 * string.
 */
package cc.bridenex.rosycalc.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * What was noted for one day: the day's emoji, moods and symptoms (comma separated positions in
 * DayInfoActivity's lists), temperature, weight, food and a note. A day is found by its Gregorian
 * "YYYY-MM-DD" key; l_date holds the same day as milliseconds.
 */
@DatabaseTable(tableName = "t_dateInfo")
public class TDateInfoModel {

    /**
     * Queries name columns through these constants. Changing a value points the mapping at a
     * column that existing database files do not have, and DataBaseHelper runs no migration for
     * that.
     */
    public final static String COLUMN_PK_I_ID = "pk_i_id";
    public final static String COLUMN_S_DATE = "s_date";
    public final static String COLUMN_L_DATE = "l_date";
    public final static String COLUMN_S_EMOJE_ID = "s_emojeId";
    public final static String COLUMN_S_MODES_IDS = "s_modesIds";
    public final static String COLUMN_S_SYMPHOSIS = "s_symphosis";
    public final static String COLUMN_S_TEMPRETURE = "s_tempreture";
    public final static String COLUMN_S_WEIGHT = "s_weight";
    public final static String COLUMN_S_FOOD = "s_food";
    public final static String COLUMN_S_NOTE = "s_note";

    /**
     * ORMLite fills this in on insert. It is an Integer, so an object that has not been saved
     * holds null here.
     */
    @DatabaseField(generatedId = true, columnName = COLUMN_PK_I_ID)
    private Integer pk_i_id;

    /**
     * unique = true keeps at most one row per day key. Inserting a second row with the same key
     * fails with an SQLException.
     */
    @DatabaseField(columnName = COLUMN_S_DATE, unique = true)
    private String s_date;

    /**
     * This is a primitive long, so an object that is never given a value stores 0.
     */
    @DatabaseField(columnName = COLUMN_L_DATE)
    private long l_date;

    @DatabaseField(columnName = COLUMN_S_EMOJE_ID)
    private String s_emojeId;

    @DatabaseField(columnName = COLUMN_S_MODES_IDS)
    private String s_modesIds;

    @DatabaseField(columnName = COLUMN_S_SYMPHOSIS)
    private String s_symphosis;

    @DatabaseField(columnName = COLUMN_S_TEMPRETURE)
    private String s_tempreture;

    @DatabaseField(columnName = COLUMN_S_WEIGHT)
    private String s_weight;

    @DatabaseField(columnName = COLUMN_S_FOOD)
    private String s_food;

    @DatabaseField(columnName = COLUMN_S_NOTE)
    private String s_note;

    /**
     * The stored day for the key, or null when there is none or the query fails.
     */
    public static TDateInfoModel getDate(Dao<TDateInfoModel, Integer> dao, String date) {
        try {
            QueryBuilder<TDateInfoModel, Integer> queryBuilder = dao.queryBuilder();
            // SelectArg binds the key as a parameter instead of pasting it into the SQL text, so
            // the key is matched literally whatever characters it holds.
            queryBuilder.where().eq(COLUMN_S_DATE, new SelectArg(date));
            // Gives null when no row matches. Because the key is unique, at most one row can
            // match.
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the day stored under the key; a failed delete leaves it stored.
     */
    public static void delete(Dao<TDateInfoModel, Integer> dao, String date) {
        try {
            DeleteBuilder<TDateInfoModel, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq(COLUMN_S_DATE, new SelectArg(date));
            // Removes every row with this key, which the unique constraint limits to one. An
            // absent key deletes nothing and is not an error.
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every stored day in table order; empty when the query fails.
     */
    public static List<TDateInfoModel> getAllData(Dao<TDateInfoModel, Integer> dao) {
        try {
            // Reads the whole table into memory in one call.
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            // A new empty list on failure, so callers can iterate over the result without a null
            // check.
            return new ArrayList<>();
        }
    }

    public String getS_date() {
        return s_date;
    }

    public void setS_date(String s_date) {
        this.s_date = s_date;
    }

    public void setL_date(long l_date) {
        this.l_date = l_date;
    }

    public String getS_emojeId() {
        return s_emojeId;
    }

    public void setS_emojeId(String s_emojeId) {
        this.s_emojeId = s_emojeId;
    }

    public String getS_modesIds() {
        return s_modesIds;
    }

    public void setS_modesIds(String s_modesIds) {
        this.s_modesIds = s_modesIds;
    }

    public String getS_symphosis() {
        return s_symphosis;
    }

    public void setS_symphosis(String s_symphosis) {
        this.s_symphosis = s_symphosis;
    }

    public String getS_tempreture() {
        return s_tempreture;
    }

    public void setS_tempreture(String s_tempreture) {
        this.s_tempreture = s_tempreture;
    }

    public String getS_weight() {
        return s_weight;
    }

    public void setS_weight(String s_weight) {
        this.s_weight = s_weight;
    }

    public String getS_food() {
        return s_food;
    }

    public void setS_food(String s_food) {
        this.s_food = s_food;
    }

    public String getS_note() {
        return s_note;
    }

    public void setS_note(String s_note) {
        this.s_note = s_note;
    }
}
