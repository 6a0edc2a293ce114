/*
 * Writes day-note rows through the application's ORMLite DAO and reads them back through
 * TDateInfoModel's static helpers. It checks that every text field survives the round trip,
 * including non-ASCII text and an apostrophe. It also checks that createOrUpdate on a row read
 * back updates it and does not add a second row. A date key carrying quote syntax must be treated
 * as a plain value by getDate and delete.
 */
package cc.bridenex.rosycalc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cc.bridenex.rosycalc.activities.OldHomeTestBase;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.app.MainApplication;

import com.j256.ormlite.dao.Dao;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A day's notes go through the ORMLite table t_dateInfo and come back as written.
 */
@RunWith(RobolectricTestRunner.class)
public class DayInfoStoreTest extends OldHomeTestBase {

    @Test
    public void dayInfoRoundTrip() throws Exception {
        // The DAO comes from the running application, so the test uses the same connection that
        // clearTables empties.
        MainApplication app = (MainApplication) BaseApplication.appContext;
        Dao<TDateInfoModel, Integer> dao = app.tDateDao;

        TDateInfoModel day = new TDateInfoModel();
        day.setS_date("2024-03-05");
        day.setL_date(1709596800000L);
        day.setS_emojeId("\uD83D\uDE01");
        day.setS_modesIds("0,2");
        day.setS_symphosis("14");
        day.setS_tempreture("37.2");
        day.setS_weight("62.5");
        day.setS_food("تمر");
        // The apostrophe checks that a quote inside a value is stored as it is.
        day.setS_note("it's fine");
        dao.createOrUpdate(day);
        TDateInfoModel other = new TDateInfoModel();
        other.setS_date("2024-03-06");
        // This second row sets only a date and one field; it exists so the counts below show that
        // updates and deletes touch only the matching row.
        other.setS_emojeId("\u2716");
        dao.createOrUpdate(other);

        TDateInfoModel read = TDateInfoModel.getDate(dao, "2024-03-05");
        assertEquals("\uD83D\uDE01", read.getS_emojeId());
        assertEquals("0,2", read.getS_modesIds());
        assertEquals("14", read.getS_symphosis());
        assertEquals("37.2", read.getS_tempreture());
        assertEquals("62.5", read.getS_weight());
        assertEquals("تمر", read.getS_food());
        assertEquals("it's fine", read.getS_note());

        // a second save of the read day updates it, it does not add one
        read.setS_note("changed");
        // The row read back carries its id, so createOrUpdate finds the existing row.
        dao.createOrUpdate(read);
        List<TDateInfoModel> all = TDateInfoModel.getAllData(dao);
        assertEquals(2, all.size());
        assertEquals("changed", TDateInfoModel.getDate(dao, "2024-03-05").getS_note());

        // the key is a value, not SQL
        assertNull(TDateInfoModel.getDate(dao, "2024-03-05' OR '1'='1"));
        TDateInfoModel.delete(dao, "x' OR '1'='1");
        // Both rows remain, so the delete matched nothing instead of every row.
        assertEquals(2, TDateInfoModel.getAllData(dao).size());

        // A real key removes exactly its own row.
        TDateInfoModel.delete(dao, "2024-03-06");
        assertNull(TDateInfoModel.getDate(dao, "2024-03-06"));
        assertEquals(1, TDateInfoModel.getAllData(dao).size());
    }
}
