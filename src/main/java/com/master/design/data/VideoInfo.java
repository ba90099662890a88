/*
 * Gives one flat, Parcelable record for an entry from either of two sources. The static converters
 * copy a list of VideoCourseDetailInfo video entries, or a list of LiveDetailInfo video entries,
 * field by field into new VideoInfo objects, setting type to 1 or 2 respectively. Only the live
 * path fills state and group_id. writeToParcel and the Parcel constructor write and read the same
 * fields in the same order, and CREATOR lets Android rebuild instances from a Parcel. Fields are
 * public and also have getters and setters, which touch the same storage.
 */
package com.master.design.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

//type 1 课程   2 直播
public class VideoInfo implements Parcelable {

    /**
     * Public, so code can read or write these fields directly without going through the accessors
     * below.
     */
    public  String v_id;
    public  String v_title;
    public  String v_content;
    public  String v_image;
    public  String v_url;
    public  String v_times;
    public  String times;
    public  String v_cnums;
    public  String v_snums;
    public  String state;
    public  String group_id;//直播群id
    /**
     * Stays 0 unless set. The converters set 1 and 2, so a 0 means the object came from the
     * no-argument constructor without a call to setType.
     */
    public   int type;
    /**
     * Copied from the source entry by both converters and carried through a Parcel as a single
     * byte.
     */
    public  boolean isSelect;

    /**
     * Builds a new ArrayList with the same size and order as list, filling each new object from
     * the source entry's getters. Because the fields are assigned, later reassignments on the
     * source entries do not reach the results. state and group_id stay null on this path. A null
     * list throws NullPointerException in the for-each loop, a null element throws at its first
     * getter, and an empty list gives an empty result.
     */
    public static ArrayList<VideoInfo> videoToVideList(List<VideoCourseDetailInfo.InfoBean.VideoListBean> list){
        ArrayList<VideoInfo> videoInfoArrayList=new ArrayList<>();
        for (VideoCourseDetailInfo.InfoBean.VideoListBean videoInfo : list) {
            VideoInfo video=new VideoInfo();
            video.type=1;
            video.v_id=videoInfo.getV_id();
            video.v_title=videoInfo.getV_title();
            video.v_content=videoInfo.getV_content();
            video.v_image=videoInfo.getV_image();
            video.v_url=videoInfo.getV_url();
            video.v_times=videoInfo.getV_times();
            video.times=videoInfo.getTimes();
            video.v_cnums=videoInfo.getV_cnums();
            video.v_snums=videoInfo.getV_snums();
            video.isSelect=videoInfo.isSelect;
            videoInfoArrayList.add(video);
        }
        return videoInfoArrayList;
    }

    /**
     * Does the same copy as videoToVideList, but sets type 2 and also copies group_id and state,
     * so only objects from this path have those two set. Null and empty inputs behave the same way
     * as in videoToVideList.
     */
    public static ArrayList<VideoInfo> liveToVideList(List<LiveDetailInfo.InfoBean.VideoListBean> list){
        ArrayList<VideoInfo> videoInfoArrayList=new ArrayList<>();
        for (LiveDetailInfo.InfoBean.VideoListBean videoInfo : list) {
            VideoInfo video=new VideoInfo();
            video.type=2;
            video.v_id=videoInfo.getV_id();
            video.v_title=videoInfo.getV_title();
            video.v_content=videoInfo.getV_content();
            video.v_image=videoInfo.getV_image();
            video.v_url=videoInfo.getV_url();
            video.v_times=videoInfo.getV_times();
            video.times=videoInfo.getTimes();
            video.v_cnums=videoInfo.getV_cnums();
            video.v_snums=videoInfo.getV_snums();
            video.group_id=videoInfo.getGroup_id();
            video.state=videoInfo.getState();
            video.isSelect=videoInfo.isSelect;
            videoInfoArrayList.add(video);
        }
        return videoInfoArrayList;
    }

    /**
     * Writes eleven strings, then type as an int, then isSelect as one byte, 1 for true and 0 for
     * false. The Parcel constructor reads in exactly this order. Any field that is added, removed
     * or moved must change both methods together, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.v_id);
        dest.writeString(this.v_title);
        dest.writeString(this.v_content);
        dest.writeString(this.v_image);
        dest.writeString(this.v_url);
        dest.writeString(this.v_times);
        dest.writeString(this.times);
        dest.writeString(this.v_cnums);
        dest.writeString(this.v_snums);
        dest.writeString(this.state);
        dest.writeString(this.group_id);
        dest.writeInt(this.type);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    /**
     * Needed by the converters: declaring the Parcel constructor means Java no longer supplies an
     * implicit no-argument one.
     */
    public VideoInfo() {
    }

    /**
     * Reads back what writeToParcel wrote, in the same order. Any nonzero byte becomes true for
     * isSelect.
     */
    protected VideoInfo(Parcel in) {
        this.v_id = in.readString();
        this.v_title = in.readString();
        this.v_content = in.readString();
        this.v_image = in.readString();
        this.v_url = in.readString();
        this.v_times = in.readString();
        this.times = in.readString();
        this.v_cnums = in.readString();
        this.v_snums = in.readString();
        this.state = in.readString();
        this.group_id = in.readString();
        this.type = in.readInt();
        this.isSelect = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by the name CREATOR when unparceling, so it must keep
     * this name and stay public static final.
     */
    public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel source) {
            return new VideoInfo(source);
        }

        // Returns an array of the requested length with every slot null, which is what
        // Parcelable.Creator expects.
        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    /**
     * Returning 0 reports that the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getV_id() {
        return v_id;
    }

    public String getV_title() {
        return v_title;
    }

    public String getV_content() {
        return v_content;
    }

    public String getV_image() {
        return v_image;
    }

    public String getV_url() {
        return v_url;
    }

    public String getV_times() {
        return v_times;
    }

    public String getTimes() {
        return times;
    }

    public String getV_cnums() {
        return v_cnums;
    }

    public String getV_snums() {
        return v_snums;
    }

    public String getState() {
        return state;
    }

    public String getGroup_id() {
        return group_id;
    }

    public int getType() {
        return type;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setV_id(String v_id) {
        this.v_id = v_id;
    }

    public void setV_title(String v_title) {
        this.v_title = v_title;
    }

    public void setV_content(String v_content) {
        this.v_content = v_content;
    }

    public void setV_image(String v_image) {
        this.v_image = v_image;
    }

    public void setV_url(String v_url) {
        this.v_url = v_url;
    }

    public void setV_times(String v_times) {
        this.v_times = v_times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public void setV_cnums(String v_cnums) {
        this.v_cnums = v_cnums;
    }

    public void setV_snums(String v_snums) {
        this.v_snums = v_snums;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Writes the same public isSelect field that is read directly elsewhere; the accessor has no
     * separate storage.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
