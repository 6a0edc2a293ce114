/*
 * Keeps static, lazily filled caches for the cycle screens. It holds a two-level tree of feeling
 * entries parsed from embedded JSON, and the Realm query of saved cycles. It also turns a
 * Gregorian calendar date into a Hijri label. clearCycles drops both caches and deletes every
 * stored cycle, so the next getter call rebuilds from scratch. invalidateSavedCycles drops only
 * the cycle cache.
 */
package cc.bridenex.rosycalc2;

import cc.bridenex.rosycalc2.cycles.CycleManager;
import cc.bridenex.rosycalc2.shared.models.TFeels;
import cc.bridenex.rosycalc2.shared.models.TSavedCycle;

import com.mellevia.Helpers.RealmHelper;

import util.date.CalendarConverter;
import hirondelle.date4j.DateTime;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.cleverpumpkin.calendar.CalendarDate;

public class CycleHelper {

    /**
     * Each key is a top-level feeling (fk_i_id 0) and its value lists that feeling's children.
     * Null means the tree is not built yet.
     */
    private static Map<TFeels, List<TFeels>> feelsTree;

    /**
     * Holds the Realm results. Null makes the next getSavedCycles run the query again.
     */
    private static List<TSavedCycle> savedCycles;

    public enum DayType {

        PERIOD_START,
        PERIOD_BEETWEEN,
        PERIOD_END,
        NORMAL_1,
        NORMAL_2,
        OVL_START,
        OVL_END,
        OVL_BETWEEN
    }

    public static Map<TFeels, List<TFeels>> getFeelsTree() {
        // The map is assigned before parsing. If parsing throws, an empty map stays cached and is
        // not retried until clearCycles sets it back to null.
        if (feelsTree == null) {
            feelsTree = new HashMap<>();
            try {
                // Each JSON entry carries an id (pk_i_id), a parent id (fk_i_id), a title, an icon
                // name and an order value.
                String str = "[{\"pk_i_id\":1,\"fk_i_id\":0,\"s_title\":\"\u0623\u0644\u0645\",\"s_icon\":\"f1\",\"i_order\":0},{\"pk_i_id\":11,\"fk_i_id\":1,\"s_title\":\"\u062a\u0634\u0646\u062c\u0627\u062a\",\"s_icon\":\"f11\",\"i_order\":0},{\"pk_i_id\":21,\"fk_i_id\":1,\"s_title\":\"\u0635\u062f\u0627\u0639\",\"s_icon\":\"f21\",\"i_order\":0},{\"pk_i_id\":31,\"fk_i_id\":1,\"s_title\":\"\u0627\u0644\u0625\u0628\u0627\u0636\u0629\",\"s_icon\":\"f31\",\"i_order\":0},{\"pk_i_id\":2,\"fk_i_id\":0,\"s_title\":\"\u0646\u0632\u064a\u0641\",\"s_icon\":\"f2\",\"i_order\":0},{\"pk_i_id\":12,\"fk_i_id\":2,\"s_title\":\"\u0642\u0644\u064a\u0644\",\"s_icon\":\"f12\",\"i_order\":0},{\"pk_i_id\":22,\"fk_i_id\":2,\"s_title\":\"\u0645\u062a\u0648\u0633\u0637\",\"s_icon\":\"f22\",\"i_order\":0},{\"pk_i_id\":32,\"fk_i_id\":2,\"s_title\":\"\u062b\u0642\u064a\u0644\",\"s_icon\":\"f32\",\"i_order\":0},{\"pk_i_id\":3,\"fk_i_id\":0,\"s_title\":\"\u0627\u0644\u0628\u0634\u0631\u0629\",\"s_icon\":\"f3\",\"i_order\":0},{\"pk_i_id\":13,\"fk_i_id\":3,\"s_title\":\"\u062f\u0647\u0646\u064a\u0629\",\"s_icon\":\"f13\",\"i_order\":0},{\"pk_i_id\":23,\"fk_i_id\":3,\"s_title\":\"\u0645\u0634\u0631\u0642\u0629\",\"s_icon\":\"f23\",\"i_order\":0},{\"pk_i_id\":33,\"fk_i_id\":3,\"s_title\":\"\u062d\u0633\u0627\u0633\u0629\",\"s_icon\":\"f33\",\"i_order\":0},{\"pk_i_id\":4,\"fk_i_id\":0,\"s_title\":\"\u0627\u0644\u0634\u0639\u0631\",\"s_icon\":\"f4\",\"i_order\":0},{\"pk_i_id\":14,\"fk_i_id\":4,\"s_title\":\"\u0639\u0627\u062f\u064a\",\"s_icon\":\"f14\",\"i_order\":0},{\"pk_i_id\":24,\"fk_i_id\":4,\"s_title\":\"\u062c\u0627\u0641\",\"s_icon\":\"f24\",\"i_order\":0},{\"pk_i_id\":34,\"fk_i_id\":4,\"s_title\":\"\u062f\u0647\u0646\u064a\",\"s_icon\":\"f34\",\"i_order\":0},{\"pk_i_id\":5,\"fk_i_id\":0,\"s_title\":\"\u0637\u0627\u0642\u0629\",\"s_icon\":\"f5\",\"i_order\":0},{\"pk_i_id\":15,\"fk_i_id\":5,\"s_title\":\"\u0646\u0634\u0627\u0637\",\"s_icon\":\"f15\",\"i_order\":0},{\"pk_i_id\":25,\"fk_i_id\":5,\"s_title\":\"\u062e\u0645\u0648\u0644\",\"s_icon\":\"f25\",\"i_order\":0},{\"pk_i_id\":35,\"fk_i_id\":5,\"s_title\":\"\u0643\u0633\u0644\",\"s_icon\":\"f35\",\"i_order\":0},{\"pk_i_id\":6,\"fk_i_id\":0,\"s_title\":\"\u0646\u0648\u0645\",\"s_icon\":\"f6\",\"i_order\":0},{\"pk_i_id\":16,\"fk_i_id\":6,\"s_title\":\"\u0645\u0628\u0643\u0631\",\"s_icon\":\"f16\",\"i_order\":0},{\"pk_i_id\":26,\"fk_i_id\":6,\"s_title\":\"\u0646\u0647\u0627\u0631\",\"s_icon\":\"f26\",\"i_order\":0},{\"pk_i_id\":36,\"fk_i_id\":6,\"s_title\":\"\u0645\u062a\u0623\u062e\u0631\",\"s_icon\":\"f36\",\"i_order\":0},{\"pk_i_id\":7,\"fk_i_id\":0,\"s_title\":\"\u0631\u064a\u0627\u0636\u0629\",\"s_icon\":\"f7\",\"i_order\":0},{\"pk_i_id\":17,\"fk_i_id\":7,\"s_title\":\"\u0642\u0644\u064a\u0644\",\"s_icon\":\"f17\",\"i_order\":0},{\"pk_i_id\":27,\"fk_i_id\":7,\"s_title\":\"\u062e\u0641\u064a\u0641\",\"s_icon\":\"f27\",\"i_order\":0},{\"pk_i_id\":37,\"fk_i_id\":7,\"s_title\":\"\u0645\u062c\u0647\u062f\",\"s_icon\":\"f37\",\"i_order\":0}]";
                List<TFeels> all = JSON.parseObject(str, new TypeReference<ArrayList<TFeels>>() {
                });
                // top-level feelings have no parent; their children point to them via fk_i_id
                for (TFeels tFeels : all) {
                    // Example: entry 1 has parent 0, so it is a root. Entries 11, 21 and 31 have
                    // parent 1, giving 1 -> [11, 21, 31]. The data yields seven roots, 1 to 7,
                    // each with three children, using a 28 x 28 scan.
                    if (tFeels.getFk_i_id() == 0) {
                        List<TFeels> list = new ArrayList<>();
                        for (TFeels tFeels2 : all) {
                            if (tFeels2.getFk_i_id() == tFeels.getPk_i_id()) {
                                list.add(tFeels2);
                            }
                        }
                        // The keys are the parsed objects themselves. Children keep their JSON
                        // order.
                        feelsTree.put(tFeels, list);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return feelsTree;
    }

    public static String formatDate(CalendarDate calendarDate) {
        // CalendarDate months are treated as zero-based, hence the + 1 before conversion. The
        // Hijri month comes back one-based, so month 9 indexes names()[8].
        DateTime lookup = CalendarConverter.toHijri(calendarDate.getYear(), calendarDate.getMonth() + 1, calendarDate.getDayOfMonth());
        return lookup.getDay() + " " + ru.cleverpumpkin.calendar.utils.HijriMonths.names()[lookup.getMonth() - 1] + " " + lookup.getYear() + "";
    }

    /**
     * Caches the Realm query, sorted ascending by dt_cycle_date, until clearCycles or
     * invalidateSavedCycles drops it. With no stored cycle, a list of one unsaved cycle from the
     * last cycle date is returned.
     */
    public static List<TSavedCycle> getSavedCycles() {
        if (savedCycles == null) {
            // Runs on the shared RealmHelper.realm instance, so the call must be on that
            // instance's thread.
            savedCycles = RealmHelper.realm.where(TSavedCycle.class).sort("dt_cycle_date").findAll();
        }
        List<TSavedCycle> list = savedCycles;
        // The single-item fallback is not stored in savedCycles, so each call on an empty store
        // builds a fresh one.
        if (list == null || list.isEmpty()) {
            ArrayList<TSavedCycle> savedCycles2 = new ArrayList<>();
            savedCycles2.add(TSavedCycle.createNew(CycleManager.getLastCycleDate().getDate()));
            return savedCycles2;
        }
        return savedCycles;
    }

    public static void clearCycles() {
        // Both caches are reset before the delete, so neither getter keeps returning stale data.
        // The feels tree is rebuilt from the same embedded JSON.
        feelsTree = null;
        savedCycles = null;
        // All TSavedCycle rows are removed in one transaction.
        RealmHelper.realm.beginTransaction();
        RealmHelper.realm.delete(TSavedCycle.class);
        RealmHelper.realm.commitTransaction();
    }

    public static void invalidateSavedCycles(List<TSavedCycle> newCycles) {
        // Only drops the cache. The next getSavedCycles re-queries Realm.
        savedCycles = null;
    }
}
