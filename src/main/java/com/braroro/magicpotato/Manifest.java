/*
 * Permission name strings for the app's push and messaging features, kept as constants in a nested
 * permission class so code can refer to them by field rather than by literal.
 */
package com.braroro.magicpotato;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.braroro.magicpotato.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.braroro.magicpotato.permission.JPUSH_MESSAGE";
        public static final String MESSAGE = "com.braroro.magicpotato.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.braroro.magicpotato.permission.MIPUSH_RECEIVE";
    }
}
