/*
 * Holds one image file as a parcelable value: its local display name, data uri and size, plus the
 * server url and key, which fastjson maps from the JSON fields "url" and "key". Both equals and
 * hashCode use all five fields, so two instances match only when the local and server data both
 * match. The Parcel constructor reads the fields in exactly the order writeToParcel writes them,
 * and CREATOR uses that constructor to rebuild instances on the Android side.
 */
package com.bellalia.microschool.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class ImageFile implements Parcelable {
    //显示名称
    private String displayName;
    //本地连接uri
    private String dataUri;
    //文件大小
    private int size;
    //服务器地址
    @JSONField(name = "url")
    private String urlInServer;
    //服务器key
    @JSONField(name = "key")
    private String keyInServer;

    /**
     * Builds a local file entry; urlInServer and keyInServer stay null until set, so such an
     * object is not equal to the same file after its upload data is set.
     */
    public ImageFile(String displayName, String dataUri,int size) {
        this.displayName = displayName;
        this.dataUri = dataUri;
        this.size = size;
    }

    /**
     * Leaves every field null or zero, for callers that fill the object through setters, such as
     * JSON deserialisation.
     */
    public ImageFile() {
    }

    public String getUrlInServer() {
        return urlInServer;
    }

    public void setUrlInServer(String urlInServer) {
        this.urlInServer = urlInServer;
    }

    public String getKeyInServer() {
        return keyInServer;
    }

    public void setKeyInServer(String keyInServer) {
        this.keyInServer = keyInServer;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDataUri() {
        return dataUri;
    }

    public void setDataUri(String dataUri) {
        this.dataUri = dataUri;
    }

    /**
     * Null fields count as equal to null, so two fresh ImageFile() instances are equal; getClass()
     * rather than instanceof means a subclass instance never equals an ImageFile.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageFile imageFile = (ImageFile) o;

        if (size != imageFile.size) return false;
        if (displayName != null ? !displayName.equals(imageFile.displayName) : imageFile.displayName != null)
            return false;
        if (dataUri != null ? !dataUri.equals(imageFile.dataUri) : imageFile.dataUri != null)
            return false;
        if (urlInServer != null ? !urlInServer.equals(imageFile.urlInServer) : imageFile.urlInServer != null)
            return false;
        return keyInServer != null ? keyInServer.equals(imageFile.keyInServer) : imageFile.keyInServer == null;

    }

    /**
     * Combines the same five fields as equals with the 31 multiplier, so equal objects hash alike;
     * int overflow just wraps and is harmless here.
     */
    @Override
    public int hashCode() {
        int result = displayName != null ? displayName.hashCode() : 0;
        result = 31 * result + (dataUri != null ? dataUri.hashCode() : 0);
        result = 31 * result + size;
        result = 31 * result + (urlInServer != null ? urlInServer.hashCode() : 0);
        result = 31 * result + (keyInServer != null ? keyInServer.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order displayName, dataUri, size, urlInServer, keyInServer is the read order of
     * ImageFile(Parcel); changing one without the other puts values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.displayName);
        dest.writeString(this.dataUri);
        dest.writeInt(this.size);
        dest.writeString(this.urlInServer);
        dest.writeString(this.keyInServer);
    }

    protected ImageFile(Parcel in) {
        this.displayName = in.readString();
        this.dataUri = in.readString();
        this.size = in.readInt();
        this.urlInServer = in.readString();
        this.keyInServer = in.readString();
    }

    /**
     * Android calls createFromParcel when unparcelling, and newArray when it needs a typed array
     * of this class.
     */
    public static final Parcelable.Creator<ImageFile> CREATOR = new Parcelable.Creator<ImageFile>() {
        @Override
        public ImageFile createFromParcel(Parcel source) {
            return new ImageFile(source);
        }

        @Override
        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };
}
