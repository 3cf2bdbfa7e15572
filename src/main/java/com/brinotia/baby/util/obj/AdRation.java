/*
 * Holds the state for one ad placement: a list of rations with their summed weight, the ration in
 * use, an iterator over rollover candidates, a fill flag, an extra object, a count and the Android
 * context. Every accessor reads or writes one field directly, so callers decide when the list,
 * weight and iterator are set together.
 */
package com.brinotia.baby.util.obj;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class AdRation {
   /**
    * Raw List, so its elements are not type-checked, and getRation and setRation pass this same
    * reference in and out.
    */
   private List rationList;
   /**
    * Starts at 0.0 and changes only through setTotalWeight; nothing here recomputes it from
    * rationList.
    */
   private double totalWeight = 0.0D;
   private String key;
   private String suffix;
   private Ration activeRation;
   /**
    * Raw Iterator held by reference, so whoever advances it through getRollovers moves the shared
    * position.
    */
   private Iterator rollovers;
   private boolean hasAdFill;
   private Context contextReference;
   private AdExtra extra;
   private int adCount;

   public Context getContextReference() {
      return this.contextReference;
   }

   public void setContextReference(Context contextReference) {
      this.contextReference = contextReference;
   }

   public List getRation() {
      return this.rationList;
   }

   public void setRation(List ration) {
      this.rationList = ration;
   }

   public String getKey() {
      return this.key;
   }

   public void setKey(String key) {
      this.key = key;
   }

   public double getTotalWeight() {
      return this.totalWeight;
   }

   public void setTotalWeight(double totalWeight) {
      this.totalWeight = totalWeight;
   }

   public String getSuffix() {
      return this.suffix;
   }

   public void setSuffix(String suffix) {
      this.suffix = suffix;
   }

   public Ration getActiveRation() {
      return this.activeRation;
   }

   public void setActiveRation(Ration activeRation) {
      this.activeRation = activeRation;
   }

   public Iterator getRollovers() {
      return this.rollovers;
   }

   public void setRollovers(Iterator rollovers) {
      this.rollovers = rollovers;
   }

   public boolean isHasAdFill() {
      return this.hasAdFill;
   }

   public void setHasAdFill(boolean hasAdFill) {
      this.hasAdFill = hasAdFill;
   }

   public AdExtra getExtra() {
      return this.extra;
   }

   public void setExtra(AdExtra extra) {
      this.extra = extra;
   }

   public int getAdCount() {
      return this.adCount;
   }

   public void setAdCount(int adCount) {
      this.adCount = adCount;
   }
}
