// Stand-in for the doodle library's picked-file model (com.xprep doodling, not on Maven Central):
// a file's path and the uri it was picked under. Only the members the app uses.
package com.xprep.library.doodling.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class SelectedFile implements Parcelable {

    private final String filePath;
    private final Uri uri;

    public SelectedFile(String filePath, Uri uri) {
        this.filePath = filePath;
        this.uri = uri;
    }

    public String getFilePath() {
        return filePath;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeParcelable(uri, flags);
    }

    public static final Creator<SelectedFile> CREATOR = new Creator<SelectedFile>() {
        @Override
        public SelectedFile createFromParcel(Parcel in) {
            return new SelectedFile(in.readString(), in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public SelectedFile[] newArray(int size) {
            return new SelectedFile[size];
        }
    };
}
