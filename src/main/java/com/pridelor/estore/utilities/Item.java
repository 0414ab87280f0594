/*
 * Common type for list rows; EntryItem answers false to isSection.
 */
package com.pridelor.estore.utilities;

public interface Item {
    public boolean isSection();
}
