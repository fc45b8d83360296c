/*
 * Orders SortModel items by first letter. "@" always comes first, "#" always comes last, and every
 * other letter follows String.compareTo.
 */
package com.hq88.enterprise.utility;

import com.hq88.enterprise.model.bean.SortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {
    @Override
    public int compare(SortModel o1, SortModel o2) {
        // The equality check comes first, so two "@" or two "#" entries compare as 0.
        if (o1.getFirstLetter().equals(o2.getFirstLetter())) {
            return 0;
        } else if (o1.getFirstLetter().equals("@")
                || o2.getFirstLetter().equals("#")) {
            // For example, "@" against "A" gives -1, and "A" against "#" also gives -1.
            return -1;
        } else if (o1.getFirstLetter().equals("#")
                || o2.getFirstLetter().equals("@")) {
            return 1;
        } else {
            return o1.getFirstLetter().compareTo(o2.getFirstLetter());
        }
    }
}
