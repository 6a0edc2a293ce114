/*
 * Checks that InfoEntryViewModel.saveSettings writes the picked date, the cycle length and the
 * setup flag to the places where CycleManager and the prefs read them back. setUp clears the
 * stored cycles and picks a date ten days back, which every test then saves.
 */
package cc.bridenex.rosycalc2.modules.InfoEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc2.CycleHelper;
import cc.bridenex.rosycalc2.cycles.CycleManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the first-use wizard saves is what the cycle calculator and the start gate read.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoEntryViewModelTest {

    private InfoEntryViewModel wizard;

    @Before
    public void setUp() {
        CycleHelper.clearCycles();
        wizard = new InfoEntryViewModel();
        Calendar calendar = Calendar.getInstance();
        // Dates are later compared as yyyy-MM-dd strings, so the time of day the Calendar carries
        // does not matter.
        calendar.add(Calendar.DAY_OF_MONTH, -10);
        wizard.getSelectedDate().setValue(calendar.getTime());
    }

    @Test
    public void lastPeriodDateSavedIsTheOneTheCalculatorReads() {
        Date picked = wizard.getSelectedDate().getValue();
        wizard.saveSettings();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        assertEquals(day.format(picked), day.format(CycleManager.getLastCycleDate().getDate()));
    }

    @Test
    public void setupDoneSavedIsTheStartGate() {
        // Expects the flag to start false, so each test must begin with prefs where setup was
        // never marked done.
        assertFalse(MainApplication.prefs.setupDone().get());
        wizard.saveSettings();
        // SplashFragment sends a set-up user home on this value
        assertTrue(MainApplication.prefs.setupDone().get());
    }

    @Test
    public void cycleLengthSavedIsTheOneTheCalculatorReads() {
        wizard.setCycleLength(31);
        wizard.saveSettings();
        // readCycleLength must return the 31 that was set on the wizard before saving.
        assertEquals(31, CycleManager.readCycleLength());
    }
}
