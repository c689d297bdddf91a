// Stand-in for the R class of the topsnackbar library (com.androidadvance:topsnackbar, an old
// jcenter library that no registry serves): the ids the stand-in TSnackbar gives its views, which
// the code looks up. Package 0x7f, type 0x7f: a type number the app's own resources do not reach.
package com.androidadvance.topsnackbar;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int snackbar_text = 0x7f7f0001;
        public static final int snackbar_action = 0x7f7f0002;

        private id() {
        }
    }
}
