/*
 * Groups seven static final int constants with consecutive values in a nested class. Because they
 * are compile-time constants, the compiler copies their values into any code that uses them.
 */
package com.google.android.gms.ads.d;

public final class a {

    public static final class a_2 {

        public static final int s1 = 2131492881;
        public static final int s2 = 2131492882;
        public static final int s3 = 2131492883;
        public static final int s4 = 2131492884;
        public static final int s5 = 2131492885;
        public static final int s6 = 2131492886;
        public static final int s7 = 2131492887;
    }

}
