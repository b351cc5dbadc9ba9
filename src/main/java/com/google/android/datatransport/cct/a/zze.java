/*
 * Holds a non-null list of zzr entries, returned by zza() and encoded under the field name
 * "logRequest". Equality and hashing depend only on that list.
 */
package com.google.android.datatransport.cct.a;

import com.google.firebase.encoders.annotations.Encodable;

import java.util.List;

final class zze extends zzo {
  private final List<zzr> logRequests;

  zze(List<zzr> logRequests) {
    if (logRequests == null) {
      throw new NullPointerException("Null logRequests");
    }
    this.logRequests = logRequests;
  }

  @Override
  @Encodable.Field(name = "logRequest")
  public List<zzr> zza() {
    return logRequests;
  }

  @Override
  public String toString() {
    return "BatchedLogRequest{logRequests=" + logRequests + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any zzo counts, not just zze, so another zzo whose zza() returns an equal list is equal.
    if (o instanceof zzo) {
      zzo that = (zzo) o;
      return this.logRequests.equals(that.zza());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The empty-list hash of 1 gives 1000003 ^ 1 = 1000002.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= logRequests.hashCode();
    return h$;
  }

}
