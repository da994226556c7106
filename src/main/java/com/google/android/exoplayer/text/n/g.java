/*
 * Indexes a fixed list of cues by the two time values each one carries, and answers which cues
 * apply at a given time and where event times fall. The constructor stores each cue's pair in c in
 * cue order and a sorted copy of the same values in d. b(long) scans c to find the cues in effect,
 * while a(long), a() and a(int) read only the sorted d. Text cues in effect at the same time are
 * merged into one cue, and all other cues are returned as they are.
 */
package com.google.android.exoplayer.text.n;

import android.text.SpannableStringBuilder;

import com.google.android.exoplayer.k0.x;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class g implements com.google.android.exoplayer.text.e {

  private final List<c_2> a;
  private final int b;
  private final long[] c;
  private final long[] d;

  /**
   * @param cues A list of the cues. The list is retained by reference, and thus
   *     should not be modified.
   */
  public g(List<c_2> cues) {
    this.a = cues;
    b = cues.size();
    // c holds two entries per cue, at 2k and 2k+1, so its length is twice the cue count.
    c = new long[b * 2];
    for (int cueIndex = 0; cueIndex < b; cueIndex++) {
      c_2 cue = cues.get(cueIndex);
      int bIndex = cueIndex * 2;
      c[bIndex] = cue.i;
      c[bIndex + 1] = cue.j;
    }
    // Sorting the copy breaks the link between a time and its cue, and equal times stay as
    // separate entries, so d can be searched while c still keeps cue order.
    d = Arrays.copyOf(c, c.length);
    Arrays.sort(d);
  }

  @Override
  public int a(long timeUs) {
    int nextCueIndex = x.a(d, timeUs, false, false);
    // An index equal to d.length means no event time is left, which is reported as -1.
    return nextCueIndex < d.length ? nextCueIndex : -1;
  }

  @Override
  public List<com.google.android.exoplayer.text.b_2> b(long timeUs) {
    com.google.android.exoplayer.text.b_2 firstTextCue = null; // Used if there is exactly one text cue visible at timeUs.
    SpannableStringBuilder workingSubripText = null; // Used if there are multiple text cues.
    ArrayList<com.google.android.exoplayer.text.b_2> list = null;
    for (int cueIndex = 0; cueIndex < b; cueIndex++) {
      // The interval is half open: a cue stored as 1000 and 2000 is in effect at 1000 but not at
      // 2000.
      if (c[cueIndex * 2] <= timeUs && timeUs < c[cueIndex * 2 + 1]) {
        if (list == null) {
          list = new ArrayList<>();
        }
        c_2 cue = a.get(cueIndex);
        if (cue.a()) {
          if (firstTextCue == null) {
            firstTextCue = cue;
          } else if (workingSubripText == null) {
            workingSubripText = new SpannableStringBuilder();
            workingSubripText.append(firstTextCue.a_5)
                    .append("\n").append(cue.a_5);
          } else {
            workingSubripText.append("\n").append(cue.a_5);
          }
        } else {
          list.add(cue);
        }
      }
    }
    if (workingSubripText != null) {
      // Texts A and B in effect together come back as one new cue reading "A\nB", placed after any
      // non-text cues.
      list.add(new c_2(workingSubripText));
    } else if (firstTextCue != null) {
      list.add(firstTextCue);
    }
    // When no cue is in effect, a shared empty list is returned instead of null.
    return list != null ? list : Collections.<com.google.android.exoplayer.text.b_2>emptyList();
  }

  @Override
  public int a() {
    return d.length;
  }

  @Override
  public long a(int index) {
    com.google.android.exoplayer.k0.b_2.a(index >= 0);
    com.google.android.exoplayer.k0.b_2.a(index < d.length);
    return d[index];
  }

}
