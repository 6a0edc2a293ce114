// Stand-in for the Hijri month names of the app's CrunchyCalendar fork (ru.cleverpumpkin:crunchycalendar, obfuscated
// as i.a), in Arabic like the rest of the app.
package ru.cleverpumpkin.calendar.i;

public final class a {

    private a() {
    }

    /** The twelve Hijri month names; index = month - 1. */
    public static String[] b() {
        return new String[]{
                "محرم", "صفر", "ربيع الأول", "ربيع الآخر", "جمادى الأولى", "جمادى الآخرة",
                "رجب", "شعبان", "رمضان", "شوال", "ذو القعدة", "ذو الحجة"
        };
    }
}
