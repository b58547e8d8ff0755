/*
 * Sorts ClassBean items by type ascending, then within one type by last message time with the
 * newest first; equal type and time compare as 0.
 */
package com.braroro.magicpotato.extension;

import com.braroro.magicpotato.mvp.model.classes.ClassBean;

import java.util.Comparator;

public class ConversatioComparator implements Comparator<ClassBean>{
    @Override
    public int compare(ClassBean o1, ClassBean o2) {
        int cr = 0;
        int diff = o1.getType() - o2.getType();
        if (diff != 0) {
            if (diff > 0) {
                cr =  3;
            } else {
                cr =  -1;
            }
        }else {
            // The operands are reversed so a newer o1 gives a negative result and sorts first; the
            // long difference is cut to int before the sign test.
            diff = new Long(o2.getLastMessageTime() - o1.getLastMessageTime()).intValue();
            if (diff != 0) {
                if (diff > 0) {
                    cr =  2;
                } else {
                    cr =  -2;
                }
            }
        }
        return cr;
    }
}
