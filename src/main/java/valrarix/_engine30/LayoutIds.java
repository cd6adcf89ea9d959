/*
 * Holds 16 int constants for layouts, numbered 0x7f030000 to 0x7f03000f in declaration order, so
 * each value is distinct and follows the one above it.
 */
package valrarix._engine30;

/**
 * Layout resource ids.
 */

public final class LayoutIds {
	public static final int color_picker = 0x7f030000;
	public static final int howto = 0x7f030001;
	public static final int howto_landscape = 0x7f030002;
	public static final int howto_nook = 0x7f030003;
	/**
	 * Same name as StringIds.howto_nosupport but a different value (0x7f030004 here, 0x7f060010
	 * there), so always qualify it with its class.
	 */
	public static final int howto_nosupport = 0x7f030004;
	public static final int listpreferencewithicon_widget = 0x7f030005;
	public static final int listpreferencewithicon_widget_23 = 0x7f030006;
	public static final int preferencecolor_layout = 0x7f030007;
	public static final int preferencecolor_layout23 = 0x7f030008;
	public static final int preferencecolor_widget = 0x7f030009;
	public static final int preferencecolor_widget_23 = 0x7f03000a;
	public static final int ringtone_preview_dialog = 0x7f03000b;
	public static final int testactivitylayout = 0x7f03000c;
	public static final int upsell = 0x7f03000d;
	public static final int upsell_landscape = 0x7f03000e;
	public static final int value_slider = 0x7f03000f;
}
