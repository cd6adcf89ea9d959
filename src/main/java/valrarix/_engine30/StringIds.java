/*
 * Holds 73 int constants for text resources, declared by name rather than by value; together they
 * fill 0x7f060000 through 0x7f060048 with each value used once, so a constant must be found by its
 * name and never by its position in the list. Most groups of related names share one unbroken run
 * of values; for example, the five color_ entries take 0x7f060000-0x7f060004.
 */
package valrarix._engine30;

/**
 * String resource ids.
 */

public final class StringIds {
	/**
	 * app_description, app_name and app_name_paid count down from 0x7f060033 to 0x7f060031, the
	 * reverse of their declaration order.
	 */
	public static final int app_description = 0x7f060033;
	public static final int app_name = 0x7f060032;
	public static final int app_name_paid = 0x7f060031;
	/**
	 * color_dialog_title takes the lowest value of the color_ block, 0x7f060000, even though it is
	 * declared second.
	 */
	public static final int color_a = 0x7f060004;
	public static final int color_dialog_title = 0x7f060000;
	public static final int color_h = 0x7f060001;
	public static final int color_s = 0x7f060002;
	public static final int color_v = 0x7f060003;
	public static final int dialog_saveload_cancel = 0x7f06001a;
	public static final int dialog_saveload_empty = 0x7f06001b;
	public static final int dialog_saveload_load = 0x7f060019;
	public static final int dialog_saveload_save = 0x7f060018;
	public static final int dialog_saveload_title = 0x7f060017;
	/**
	 * The howto_ entries outside the nook group fill 0x7f060005-0x7f060014, while the eight
	 * howto_nook_ entries form their own block, 0x7f060020-0x7f060027.
	 */
	public static final int howto_close = 0x7f06000f;
	public static final int howto_getdonation = 0x7f06000b;
	public static final int howto_namedefault = 0x7f060013;
	public static final int howto_nook_close = 0x7f060027;
	public static final int howto_nook_description = 0x7f060021;
	public static final int howto_nook_how1 = 0x7f060022;
	public static final int howto_nook_how2 = 0x7f060023;
	public static final int howto_nook_how3 = 0x7f060024;
	public static final int howto_nook_settings = 0x7f060026;
	public static final int howto_nook_takeme = 0x7f060025;
	public static final int howto_nook_title = 0x7f060020;
	/**
	 * Same name as LayoutIds.howto_nosupport, but this value is 0x7f060010 and that one is
	 * 0x7f030004.
	 */
	public static final int howto_nosupport = 0x7f060010;
	public static final int howto_nosupport_title = 0x7f060011;
	public static final int howto_otherproducts = 0x7f06000c;
	public static final int howto_setforme = 0x7f06000e;
	public static final int howto_takeme = 0x7f06000d;
	public static final int howto_text1 = 0x7f060006;
	public static final int howto_text1_paid = 0x7f060007;
	public static final int howto_text2 = 0x7f060008;
	public static final int howto_text3 = 0x7f060009;
	public static final int howto_text4 = 0x7f06000a;
	public static final int howto_title = 0x7f060005;
	public static final int howto_toast1 = 0x7f060012;
	public static final int howto_toast2 = 0x7f060014;
	/**
	 * pref_cameraspeed and its six suffixed variants take the seven values 0x7f060042-0x7f060048,
	 * and pref_dust does the same with 0x7f06003b-0x7f060041; in both groups _desc has the lower
	 * value even though _def is declared first.
	 */
	public static final int pref_cameraspeed = 0x7f060042;
	public static final int pref_cameraspeed_def = 0x7f060044;
	public static final int pref_cameraspeed_desc = 0x7f060043;
	public static final int pref_cameraspeed_max = 0x7f060046;
	public static final int pref_cameraspeed_max_desc = 0x7f060048;
	public static final int pref_cameraspeed_min = 0x7f060045;
	public static final int pref_cameraspeed_min_desc = 0x7f060047;
	public static final int pref_clockface = 0x7f060034;
	public static final int pref_clockface_def = 0x7f060035;
	public static final int pref_clockhands = 0x7f060036;
	public static final int pref_clockhands_def = 0x7f060037;
	public static final int pref_direction = 0x7f060038;
	public static final int pref_direction_def = 0x7f06003a;
	public static final int pref_direction_desc = 0x7f060039;
	public static final int pref_dust = 0x7f06003b;
	public static final int pref_dust_def = 0x7f06003d;
	public static final int pref_dust_desc = 0x7f06003c;
	public static final int pref_dust_max = 0x7f06003f;
	public static final int pref_dust_max_desc = 0x7f060041;
	public static final int pref_dust_min = 0x7f06003e;
	public static final int pref_dust_min_desc = 0x7f060040;
	public static final int preference_checkboxlist_min_length = 0x7f060015;
	public static final int preference_checkboxlist_min_length_1 = 0x7f060016;
	/**
	 * The rate_ entries fill 0x7f060028-0x7f06002b, but in declaration order their values run 28,
	 * 2b, 2a, 29.
	 */
	public static final int rate_enjoy = 0x7f060028;
	public static final int rate_no = 0x7f06002b;
	public static final int rate_remind = 0x7f06002a;
	public static final int rate_support = 0x7f060029;
	/**
	 * The ringtone_ entries fill 0x7f06001c-0x7f06001f, just as the upsell_ entries below fill
	 * 0x7f06002c-0x7f060030.
	 */
	public static final int ringtone_done = 0x7f06001f;
	public static final int ringtone_install = 0x7f06001e;
	public static final int ringtone_preview = 0x7f06001c;
	public static final int ringtone_stop = 0x7f06001d;
	public static final int upsell_close = 0x7f06002f;
	public static final int upsell_getfull = 0x7f06002d;
	public static final int upsell_products = 0x7f060030;
	/**
	 * Shares its name with ViewIds.upsell_title, whose value is 0x7f08002d rather than this
	 * 0x7f06002c.
	 */
	public static final int upsell_title = 0x7f06002c;
	public static final int upsell_visitwebpage = 0x7f06002e;
}
