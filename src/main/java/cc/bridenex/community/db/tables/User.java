/*
 * Represents a user as a mention suggestion for the spyglass mentions library, carrying a name, a
 * numeric id and an image link. The object can be written into an Android Parcel and rebuilt from
 * it. The name is used both as the suggestion text and as the text inserted for a mention.
 */
package cc.bridenex.community.db.tables;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.linkedin.android.spyglass.mentions.Mentionable;

public class User implements Mentionable {

    private final String mName;
    private long id;
    private String imageLink;

    public User(String name, long id, String imageLink) {
        mName = name;
        this.id = id;
        this.imageLink = imageLink;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return mName;
    }

    @Override
    public int getSuggestibleId() {
        // Narrowing the long id to int keeps only its low 32 bits. For example, an id of
        // 4294967297 becomes 1, so ids outside the int range can collide with small ones.
        return (int) id;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    @Override
    @NonNull
    public String getTextForDisplayMode(Mentionable.MentionDisplayMode mode) {
        // Only the first display mode (full) shows the name
        if (mode.ordinal() != 0) {
            return "";
        }
        return mName;
    }

    @Override
    public Mentionable.MentionDeleteStyle getDeleteStyle() {
        return Mentionable.MentionDeleteStyle.PARTIAL_NAME_DELETE;
    }

    /*
        Parcelable implementation; the name, id and image link are written and restored.
     */

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, which reads them in this order.
        dest.writeString(mName);
        dest.writeLong(id);
        dest.writeString(imageLink);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild User objects from a parcel. newArray
     * only allocates an array whose slots are all null.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Reads back the values in the order writeToParcel wrote them. It sets mName here because a
     * final field must be assigned in every constructor.
     */
    public User(Parcel source) {
        mName = source.readString();
        id = source.readLong();
        imageLink = source.readString();
    }
}
