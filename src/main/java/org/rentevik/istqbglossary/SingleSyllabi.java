/*
 * Lazily created, process-wide holder for one list of glossary items; getSyllabi returns whatever
 * setData last stored, or null before the first call.
 */
package org.rentevik.istqbglossary;

import java.util.List;

import org.rentevik.istqbglossary.ui.SearchResultItem;

public class SingleSyllabi {
    private static SingleSyllabi instance;
    private List<SearchResultItem> syllabus;

    protected SingleSyllabi(){}

    public static SingleSyllabi getInstance(){
        if(instance == null){
            instance = new SingleSyllabi();
        }
        return instance;
    }

    public List<SearchResultItem> getSyllabi(){
        return syllabus;
    }

    public void setData(List<SearchResultItem> syllabus){
        this.syllabus = syllabus;
    }
}
