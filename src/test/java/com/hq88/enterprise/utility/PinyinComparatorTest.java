/*
 * Checks the order PinyinComparator puts SortModel first letters in: @ first, then A to Z, then #,
 * with equal marks keeping their input order. The second test takes each letter from the first
 * character of the spelling NameParser gives, and maps anything outside A to Z to #.
 */
package com.hq88.enterprise.utility;

import static org.junit.Assert.assertEquals;

import com.hq88.enterprise.model.bean.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinyinComparatorTest {

    private static String firstLetters(List<SortModel> friends) {
        StringBuilder sb = new StringBuilder();
        for (SortModel f : friends) {
            sb.append(f.getFirstLetter());
        }
        return sb.toString();
    }

    @Test
    public void ordersByLetterWithAtFirstAndHashLast() {
        List<SortModel> friends = new ArrayList<SortModel>();
        for (String letter : new String[]{"C", "#", "A", "@", "B", "#"}) {
            SortModel friend = new SortModel();
            friend.setFirstLetter(letter);
            friends.add(friend);
        }
        Collections.sort(friends, new PinyinComparator());
        // Collections.sort is stable, so the two # entries stay together and in input order, which
        // the last test checks with names.
        assertEquals("@ABC##", firstLetters(friends));
    }

    @Test
    public void namesSortByTheirPinyinInitial() {
        List<SortModel> friends = new ArrayList<SortModel>();
        for (String name : new String[]{"王五", "李四", "123", "bob", "张三"}) {
            String spelled = NameParser.getInstance().getSelling(name);
            // Uppercasing matters: without it, the lowercase b of bob would fail [A-Z] and land
            // under #.
            String letter = spelled.substring(0, 1).toUpperCase();
            SortModel friend = new SortModel();
            friend.setTrueName(name);
            friend.setFirstLetter(letter.matches("[A-Z]") ? letter : "#");
            friends.add(friend);
        }
        Collections.sort(friends, new PinyinComparator());
        // Trace: 王五 gives W, 李四 gives L, 123 gives #, bob gives B and 张三 gives Z. Sorting gives B
        // L W Z #, so index 1 holds 李四.
        assertEquals("BLWZ#", firstLetters(friends));
        assertEquals("李四", friends.get(1).getTrueName());
    }

    @Test
    public void friendsOnTheSameMarkKeepTheirOrder() {
        List<SortModel> friends = new ArrayList<SortModel>();
        for (String name : new String[]{"#1", "#2", "@1", "@2"}) {
            SortModel friend = new SortModel();
            friend.setTrueName(name);
            friend.setFirstLetter(name.substring(0, 1));
            friends.add(friend);
        }
        Collections.sort(friends, new PinyinComparator());
        StringBuilder names = new StringBuilder();
        for (SortModel f : friends) {
            names.append(f.getTrueName());
        }
        // Equal marks compare as equal, so the stable sort keeps @1 before @2 and #1 before #2.
        assertEquals("@1@2#1#2", names.toString());
    }
}
