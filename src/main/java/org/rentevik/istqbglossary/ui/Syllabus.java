/*
 * Holds one syllabus entry as an id, a title and an integer keyword flag, and can be written to
 * and rebuilt from a Parcel.
 */
package org.rentevik.istqbglossary.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class Syllabus implements Parcelable{

    private String id;
    private String title;
    private int keyword;

    public Syllabus(String Id, String Title, int Keyword) {
        this.id = Id;
        this.title = Title;
        this.keyword = Keyword;
    }

    public String getId() {
        return id;
    }
    public String getTitle() {
        return title;
    }
    /**
     * Only the value 1 counts as a keyword, so 0, 2 or -1 all return false.
     */
    public boolean getKeyword() { return keyword == 1; }

    /**
     * Reads id, title and keyword in the same order writeToParcel writes them, since Parcel values
     * are matched by position alone.
     */
    protected Syllabus(Parcel in) {
        id = in.readString();
        title = in.readString();
        keyword = in.readInt();
    }

    public static final Creator<Syllabus> CREATOR = new Creator<Syllabus>() {
        @Override
        public Syllabus createFromParcel(Parcel in) {
            return new Syllabus(in);
        }

        @Override
        public Syllabus[] newArray(int size) {
            return new Syllabus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keyword is written as the raw int, so values other than 0 and 1 survive a round trip
        // unchanged.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(keyword);
    }
}
