// Stand-in for Umeng Share (com.umeng.socialize): SDK switches.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG;
}
