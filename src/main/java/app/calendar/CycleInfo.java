/*
 * Fixed Arabic texts kept in public static, non-final fields that other classes read directly.
 * Only the static block fills the menu map, once when the class loads.
 */
package app.calendar;

import cc.bridenex.rosycalc.R;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's fixed texts: health tips (tips screens, the daily alarm), the side menu's labels with
 * their icons, the share texts and the website address.
 */
public class CycleInfo {

    /**
     * Read by position (the daily alarm keeps positions of tips not yet shown), so new tips go at
     * the end.
     */
    public static List<String> tips = Arrays.asList(
            "اشربي ثمانية أكواب من الماء يوميا، فالماء يخفف من الانتفاخ وآلام الدورة.",
            "المشي الخفيف نصف ساعة في اليوم يساعد على تخفيف تقلصات الدورة.",
            "قللي من الملح والقهوة في الأيام التي تسبق الدورة لتخفيف الانتفاخ وتقلب المزاج.",
            "تناولي أطعمة غنية بالحديد مثل العدس والسبانخ لتعويض ما يفقده الجسم أثناء الدورة.",
            "كمادة دافئة على أسفل البطن تخفف من ألم التقلصات.",
            "سجلي موعد بداية دورتك كل شهر لتحصلي على توقعات أدق.");

    /**
     * Menu label to icon, in menu order. MenuFragment dispatches a click on the icon.
     */
    public static Map<String, Integer> menuIcons = new LinkedHashMap<>();

    static {
        // A LinkedHashMap keeps insertion order, so the order of these puts is the order of the
        // menu entries. A repeated label would replace the earlier icon but keep that entry's
        // position.
        menuIcons.put("التقويم", R.drawable.ic_menu_calendar);
        menuIcons.put("تواريخ الدورات", R.drawable.ic_menu_dates);
        menuIcons.put("مشاركة التطبيق", R.drawable.ic_menu_share);
        menuIcons.put("عن التطبيق", R.drawable.ic_menu_info);
        menuIcons.put("تطبيقاتنا", R.drawable.ic_menu_app);
        menuIcons.put("الإعدادات", R.drawable.ic_menu_setting);
        menuIcons.put("المجتمع", R.drawable.ic_haya);
    }

    /**
     * Same text as the share entry's key in menuIcons, so changing one of them means changing the
     * other.
     */
    public static String shareLabel = "مشاركة التطبيق";

    /**
     * Callers append the store link after a space.
     */
    public static String shareText = "حملي تطبيق الحاسبة الوردية لمعرفة موعد دورتك وأيام التبويض";

    /**
     * Kept as one plain string, so callers pass it on as they need it.
     */
    public static String websiteUrl = "http://bridenex.cc";
}
