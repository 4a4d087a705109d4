package com.briledex;

/**
 * 自定义资源
 */
public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int button_default_background = 0x7f080067;
        public static final int button_pressed_background = 0x7f080068;
        public static final int button_selector = 0x7f080069;

        public static final int input_background = 0x7f0800a9;
    }
    public static final class id {
        private id() {}

        public static final int dialog_input_btn_active = 0x7f090070;
        public static final int dialog_input_btn_cancel = 0x7f090071;
        public static final int inputEditText = 0x7f090095;
		
		public static final int zq_isOpenCast = 0x7f09018f;
    }
    public static final class layout {
        private layout() {}
        public static final int dialog_input = 0x7f0c002d;
		
		public static final int zq_setting = 0x7f0c00a2;
		
    }
    public static final class style {
        private style() {}

        public static final int ZQCustomButtonStyle = 0x7f0f02b9;

        public static final int ZQCustomDialog = 0x7f0f02ba;
    }
}
