package com.brinotia.baby;

public final class Manifest {
  public static final class permission {
    /**
     * This permission string is scoped by the application id prefix "com.brinotia.baby".
     */
    public static final String TT_PANGOLIN = "com.brinotia.baby.openadsdk.permission.TT_PANGOLIN";
  }
}
