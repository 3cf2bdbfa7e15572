package com.brinotia.baby;

/** Stand-in for the AdView SDK's global configuration (see manager.AdViewManager). */
public class InitConfiguration {
}
