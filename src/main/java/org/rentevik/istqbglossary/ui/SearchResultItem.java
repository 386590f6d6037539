/*
 * Holds one glossary entry as id, term, definition, version and an optional JSON string. It can
 * travel in a Parcel or through Java serialization. The Parcel form carries only the first four
 * fields, in a fixed order shared by writeToParcel and the Parcel constructor, so after a Parcel
 * round trip getJSON returns null.
 */
package org.rentevik.istqbglossary.ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SearchResultItem implements Parcelable, Serializable {

    private String id;
    private String term;
    private String definition;
    private String version;
    private String infoJSON;

    /**
     * Leaves infoJSON null.
     */
    public SearchResultItem(String Id, String Term, String Definition, String Version) {
        this.id = Id;
        this.term = Term;
        this.definition = Definition;
        this.version = Version;
    }

    public SearchResultItem(String Id, String Term, String Definition, String Version, String infoJSON) {
        this.id = Id;
        this.term = Term;
        this.definition = Definition;
        this.version = Version;
        this.infoJSON = infoJSON;
    }

    public String getId() {
        return id;
    }
    public String getTerm() { return term; }
    public String getDefinition() {
        return definition;
    }
    public String getVersion() { return version; }
    public String getJSON() { return infoJSON; }

    /**
     * The read order must match writeToParcel exactly, because Parcel strings are read back by
     * position alone.
     */
    protected SearchResultItem(Parcel in) {
        id = in.readString();
        term = in.readString();
        definition = in.readString();
        version = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild items, and arrays of items, from a Parcel.
     */
    public static final Creator<SearchResultItem> CREATOR = new Creator<SearchResultItem>() {
        @Override
        public SearchResultItem createFromParcel(Parcel in) {
            return new SearchResultItem(in);
        }

        @Override
        public SearchResultItem[] newArray(int size) {
            return new SearchResultItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeString(term);
        dest.writeString(definition);
        dest.writeString(getVersion());
    }
}
