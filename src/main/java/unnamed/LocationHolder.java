/*
 * Synchronized slot for a cloned location, with a version counter that every set or clear bumps.
 * copy takes a versioned snapshot, and clearIfVersion clears the slot only if nothing has changed
 * since that snapshot.
 */
package unnamed;

import com.amap.api.location.AMapLocation;

public final class LocationHolder {
   public AMapLocation location;
   public long version;

   public synchronized void clear() {
      this.location = null;
      ++this.version;
   }

   public synchronized void set(AMapLocation location) {
      this.location = location == null ? null : location.clone();
      ++this.version;
   }

   /**
    * Returns false when the slot is empty or the versions differ, for example a snapshot at
    * version 4 after a set has moved this holder to 5.
    */
   public boolean clearIfVersion(LocationHolder other) {
      synchronized (this) {
         if (this.location != null) {
            if (other.version == this.version) {
               this.location = null;
               ++this.version;
               return true;
            }
         }
         return false;
      }
   }

   /**
    * Returns null when the slot is empty, not an empty holder.
    */
   public LocationHolder copy() {
      synchronized (this) {
         if (this.location != null) {
            LocationHolder holder = new LocationHolder();
            holder.location = this.location.clone();
            holder.version = this.version;
            return holder;
         }
      }
      return null;
   }
}
