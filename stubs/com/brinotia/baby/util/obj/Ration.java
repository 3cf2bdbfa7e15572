package com.brinotia.baby.util.obj;

/** Stand-in for the AdView SDK's ration, one ad network of a slot (see manager.AdViewManager). */
public class Ration {
    public String name;
}
