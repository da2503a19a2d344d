package com.lanveria.godsdk.core;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int Assist_Style = 2130771968;

        private style() {
        }
    }

    public static final class xml {
        public static final int qq_open_file_paths = 2130837504;

        private xml() {
        }
    }
}
