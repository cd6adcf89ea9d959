/*
 * Each int[] lists attribute ids in ascending order, and the int constants that start with an
 * array's name are indexes into that array; for example, preferenceSaveLoad_emptyText = 2 selects
 * preferenceSaveLoad[2] = 0x7f01000b. Across all the arrays, the values 0x7f010000-0x7f010012
 * appear once each.
 */
package valrarix._engine30;

/**
 * Styleable attribute ids and their indices.
 */

public final class StyleableIds {
	public static final int[] ListPreferenceWithIcon = {
		0x7f010001
	};
	public static final int ListPreferenceWithIcon_prefix = 0;
	/**
	 * Indexes 0-6 below cover all seven entries, and inserting or reordering an entry changes
	 * which attribute every later index picks; for example, minSelection = 4 currently picks
	 * 0x7f010006.
	 */
	public static final int[] preferenceCheckBoxList = {
		0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
		0x7f010006, 0x7f010007, 0x7f010008
	};
	public static final int preferenceCheckBoxList_defaultSelection = 2;
	public static final int preferenceCheckBoxList_entries = 0;
	public static final int preferenceCheckBoxList_entryValues = 1;
	public static final int preferenceCheckBoxList_minSelection = 4;
	public static final int preferenceCheckBoxList_minSelection1Text = 6;
	public static final int preferenceCheckBoxList_minSelectionText = 5;
	public static final int preferenceCheckBoxList_separator = 3;
	public static final int[] preferenceColor = {
		0x7f010000
	};
	public static final int preferenceColor_icon = 0;
	public static final int[] preferenceSaveLoad = {
		0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
		0x7f01000d, 0x7f01000e
	};
	public static final int preferenceSaveLoad_cancelText = 5;
	public static final int preferenceSaveLoad_emptyText = 2;
	public static final int preferenceSaveLoad_loadText = 4;
	public static final int preferenceSaveLoad_savePrefs = 1;
	public static final int preferenceSaveLoad_saveSlots = 0;
	public static final int preferenceSaveLoad_saveText = 3;
	/**
	 * With min = 0 and max = 1, minLabel = 2 and maxLabel = 3 pick 0x7f010011 and 0x7f010012.
	 */
	public static final int[] preferenceSlider = {
		0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012
	};
	public static final int preferenceSlider_max = 1;
	public static final int preferenceSlider_maxLabel = 3;
	public static final int preferenceSlider_min = 0;
	public static final int preferenceSlider_minLabel = 2;
}
