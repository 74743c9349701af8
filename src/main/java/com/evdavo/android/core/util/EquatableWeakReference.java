package com.evdavo.android.core.util;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Equatable WeakReference. Implements equals and hashcode methods so that Collections
 * containing WeakReferences can operate on equatable WeakReferences.
 *
 * @param <T> - WeakReference Type
 */
public class EquatableWeakReference<T> extends WeakReference<T> {

  public EquatableWeakReference(T referent) {
    super(referent);
  }

  @Override
  public boolean equals(Object o) {
    T thisRef = get();
    boolean isEqual;
    // Once the referent is cleared, this reference equals nothing, not even itself.
    if (thisRef == null || o == null) {
      isEqual = false;
    } else if (o instanceof Reference) {
      // Matches any Reference whose referent is equal, and also a plain object equal to the
      // referent.
      isEqual = thisRef.equals(((Reference) o).get());
    } else {
      isEqual = thisRef.equals(o);
    }
    return isEqual;
  }

  @Override
  public int hashCode() {
    // Falls to 0 once the referent is cleared, so the hash can change after garbage collection.
    T thisRef = get();
    return thisRef != null ? thisRef.hashCode() : 0;
  }
}
