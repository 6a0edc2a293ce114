// Stand-in for the Hijri month names of the app's CrunchyCalendar fork (ru.cleverpumpkin:crunchycalendar), in Arabic
// like the rest of the app.
package ru.cleverpumpkin.calendar.utils;

public final class HijriMonths {

    private HijriMonths() {
    }

    /** The twelve Hijri month names; index = month - 1. */
    public static String[] names() {
        return new String[]{
                "محرم", "صفر", "ربيع الأول", "ربيع الآخر", "جمادى الأولى", "جمادى الآخرة",
                "رجب", "شعبان", "رمضان", "شوال", "ذو القعدة", "ذو الحجة"
        };
    }
}
