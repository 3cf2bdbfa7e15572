package com.brinotia.baby.util.obj;

/** Stand-in for the AdView SDK's slot settings: {@code ad} is the rotation delay in seconds. */
public class AdExtra {
    public int ad = 30;
}
