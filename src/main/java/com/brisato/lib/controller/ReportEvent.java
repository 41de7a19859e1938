/*
 * Holds a mutable path string and an integer type that can be written to an Android Parcel and
 * rebuilt from one.
 */
package com.brisato.lib.controller;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportEvent implements Parcelable{

    private int type;
    
    private String path;
    
    public ReportEvent(String pathName, int res){
        path = pathName;
        type = res;
    }
    /**
     * Reads fields in the order writeToParcel writes them, path then type; changing one order
     * without the other corrupts both values.
     */
    public ReportEvent(Parcel in){
        path = in.readString();
        type = in.readInt();
    }
    
    public int getType(){
        return type;
    }
    
    public String getPath(){
        return path;
    }
    
    public void setType(int res){
        type = res;
    }
    
    public void setPath(String pathName){
        path = pathName;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(type);
    }
    
    /**
     * Uses the raw Creator type, so createFromParcel returns Object and callers must cast it to
     * ReportEvent.
     */
    public static final Parcelable.Creator CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return new ReportEvent(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new ReportEvent[size];
        }
    };
}
