/*
 * Annotation type whose body holds four int constants, 0 to 3, ordered clockwise from top left.
 */
package com.hq88.enterprise.diyview.roundedimageview;

public @interface Corner {
  int TOP_LEFT = 0;
  int TOP_RIGHT = 1;
  int BOTTOM_RIGHT = 2;
  int BOTTOM_LEFT = 3;
}
