/*
 * Holds no state; CalendarFragment fetches it scoped to itself.
 */
package cc.bridenex.rosycalc2.modules.calendar;

import androidx.lifecycle.ViewModel;

public class CalendarViewModel extends ViewModel {
}
