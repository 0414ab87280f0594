package com.pridelor.estore.utilities;

/**
 * List row for a section header; isSection() is always true.
 */
public class SectionItem implements Item{

    private final String title;

    public SectionItem(String title) {
        this.title = title;
    }

    public String getTitle(){
        return title;
    }

    @Override
    public boolean isSection() {
        return true;
    }

}
