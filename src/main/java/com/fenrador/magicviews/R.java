package com.fenrador.magicviews;

public final class R {
	public static final class attr {
		public static final int checkBoxTypeface = 0x7f01003e;
		public static final int editTextTypeface = 0x7f01003f;
		public static final int prefTypeface = 0x7f010041;
		public static final int preferenceGroupTypeface = 0x7f010042;
		public static final int switchPrefTypeface = 0x7f010043;
		public static final int typeFace = 0x7f010040;
	}
	public static final class drawable {
		public static final int ic_launcher = 0x7f02009e;
	}
	public static final class string {
		public static final int app_name = 0x7f060055;
	}
	public static final class styleable {
		public static final int[] MagicCheckBoxPreference = { 0x7f01003e };
		public static final int MagicCheckBoxPreference_checkBoxTypeface = 0;
		public static final int[] MagicEditTextPreference = { 0x7f01003f };
		public static final int MagicEditTextPreference_editTextTypeface = 0;
		public static final int[] MagicFont = { 0x7f010040 };
		public static final int MagicFont_typeFace = 0;
		public static final int[] MagicPreference = { 0x7f010041 };
		public static final int MagicPreference_prefTypeface = 0;
		public static final int[] MagicPreferenceGroup = { 0x7f010042 };
		public static final int MagicPreferenceGroup_preferenceGroupTypeface = 0;
		public static final int[] MagicSwitchPreference = { 0x7f010043 };
		public static final int MagicSwitchPreference_switchPrefTypeface = 0;
	}
}
