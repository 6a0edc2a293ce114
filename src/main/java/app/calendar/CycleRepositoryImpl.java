/*
 * Subclass whose create factory supplies the CycleRepository instance; the context argument is not
 * used.
 */
package app.calendar;

import android.content.Context;

public final class CycleRepositoryImpl extends CycleRepository {
	private CycleRepositoryImpl(Context context) {
	}
	public static CycleRepositoryImpl create(Context context) {
		return new CycleRepositoryImpl(context);
	}
}
