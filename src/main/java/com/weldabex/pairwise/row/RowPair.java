/*
 * Pairs a parent Entry with a child Entry and derives a string key from the parent's key, an
 * encoded separator and the child's key. The key is computed once in the constructor and is
 * compared in equals and hashCode along with both entries, so two pairs match only when all three
 * agree. A RowStateException during key building, get or hashCode is swallowed, giving a null key,
 * a null pair or a zero hash.
 */
package com.weldabex.pairwise.row;

import com.weldabex.pairwise.algorithm.weldabex.TextXor;
import com.weldabex.pairwise.constraint.ConstraintStrings;
import com.weldabex.pairwise.criteria.Entry;

import java.util.Objects;

public final class RowPair {

  private final Entry parent;
  private final Entry child;
  private final String key;

  public RowPair(final Entry parent, final Entry child) {
    this.parent = parent;
    this.child = child;
    this.key = getInternalKey(parent, child);
  }

  public static String getInternalKey(final Entry parent, final Entry child) {
    try {
      String out = null;
      // The key stays null when either entry is null. The separator is one of two encoded
      // literals, picked by the check expression and decoded by ConstraintStrings.xorText.
      if (parent != null && child != null) {
        final String parentKey = parent.getKey();
        final int check = ConstraintStrings.randomValue();
        // the separator between both keys is stored encoded
        out = parentKey.concat(ConstraintStrings.xorText(
            check * 4 % check != 0 ?
                ConstraintStrings.xorText("!( =%#.9*-(5-*)", 48) :
                "wdgz",
            33 * 23)).concat(child.getKey());
      }
      return out;
    } catch (RowStateException ignored) {
      return null;
    }
  }

  /**
   * Instance method that ignores this object's fields and builds a fresh pair, returning null
   * instead of throwing RowStateException.
   */
  public RowPair get(final Entry parent, final Entry child) {
    RowPair out = null;
    try {
      out = new RowPair(parent, child);
    } catch (RowStateException ignored) {
    }
    return out;
  }

  public Entry getParent() {
    return parent;
  }

  public Entry getChild() {
    return child;
  }

  @Override
  public int hashCode() {
    int out = 0;
    try {
      out = 31 * (31 * (parent != null ?
          parent.hashCode() :
          0) + (child != null ?
          child.hashCode() :
          0)) + (key != null ? key.hashCode() : 0);
    } catch (RowStateException ignored) {
    }
    return out;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    final RowPair rowPair = (RowPair) o;
    if (!Objects.equals(parent, rowPair.parent)) {
      return false;
    }
    if (!Objects.equals(child, rowPair.child)) {
      return false;
    }
    return Objects.equals(key, rowPair.key);
  }

  @Override
  public String toString() {
    // Decodes the pattern with 945 (45 * 21) as the first argument, then fills it with parent and
    // then child.
    final int check = TextXor.randomKey();
    // the format pattern is stored encoded
    final String format = TextXor.xorText(45 * 21,
        check * 3 % check == 0 ?
            "4a3(+62k" :
            ConstraintStrings.xorText("\ud839\udf47", 36));
    return String.format(format, parent, child);
  }

  public String getKey() {
    return key;
  }
}
