package com.zenvilor.micro.opml;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
   The OutlineEnumeration class enumerates the Outline objects from
   the Opml class.  It implements the Enumeration interface to allow
   other classes to easily access the flat list of Outlines in the
   Opml class.

   @see Opml
   @see Outline
*/
class OutlineEnumeration implements Enumeration {
  private final Opml opml;
  int groupIndex;
  int groupCount;
  int itemIndex;
  int itemCount;

  OutlineEnumeration(Opml o) {
    opml = o;
    // The group count is fixed at construction, so groups added to the Opml later are not visited.
    groupCount = Opml.titlesOf(opml).size();
    groupIndex = 0;
    // This is the size of the first group, or 0 when there are no groups.
    itemCount = (0 == Opml.titlesOf(opml).size()) ? 0 : ((Vector)Opml.outlinesOf(opml).get(Opml.titlesOf(opml).firstElement())).size();
    itemIndex = 0;
  }

  /**
     Tests if this enumeration contains more elements.

     @return  true if there are more Outlines, otherwise false.
  */
  public boolean hasMoreElements() {
    // The loop skips exhausted and empty groups. With group sizes 2, 0 and 1, it yields g0[0],
    // g0[1] and then g2[0]. Past the last group it keeps returning false.
    while ((groupIndex < groupCount) && (itemIndex >= itemCount)) {
      itemIndex = 0;
      groupIndex++;
      if (groupIndex < groupCount) {
        itemCount = ((Vector)Opml.outlinesOf(opml).get(Opml.titlesOf(opml).elementAt(groupIndex))).size();
      } else {
        itemCount = 0;
      }
    }
    return (groupIndex < groupCount) && (itemIndex < itemCount);
  }

  /**
     Returns the next element of this enumeration if this 
     enumeration object has at least one more element to provide.

     @return next element as an Object.
     @throws NoSuchElementException When no more elements exist.
  */
  public Object nextElement() {
    if (!hasMoreElements()) {
      throw new NoSuchElementException();
    }
    Object obj = ((Vector)Opml.outlinesOf(opml).get(Opml.titlesOf(opml).elementAt(groupIndex))).elementAt(itemIndex);
    itemIndex++;
    return obj;
  }
}
