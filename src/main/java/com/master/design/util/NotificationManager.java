/*
 * Routes integer-keyed events between screens. Objects register under an event id with
 * addObserver, postNotificationMessage calls didReceivedNotification on each object registered
 * under that id, and removeObserver unregisters them. One shared instance from getInstance holds
 * the id-to-list map. All three methods throw when called off the looper thread of
 * MyApplication.applicationHandler, so the map is only touched from that thread.
 */
package com.master.design.util;

import com.master.design.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationManager {
    /**
     * Maps an event id to its objects in registration order; removeObserver drops a list once it
     * is empty.
     */
    private HashMap<Integer, ArrayList<Object>> ObservserMap = new HashMap<>();
    public static final int ABOUTSHOP = 1;
    public static final int EDITUPDATE = 2;
    public static final int CACELUPDATE = 3;
    public static final int DELETEFAVORITE = 4;
    public static final int CHECKALL = 5;
    public static final int DELETSEHOP = 6;
    public static final int ADDSHOP = 7;
    public static final int CANCEL = 8;
    public static final int DELETEADDRESS = 9;
    public static final int READ = 10;
    public static final int SELECTALL = 11;
    public static final int CANCELALL = 12;
    private static volatile NotificationManager notificationManager;
    /**
     * Double-checked locking on the volatile field creates the instance once, even if several
     * threads make the first call.
     */
    public static NotificationManager getInstance() {
        if (notificationManager == null) {
            synchronized (NotificationManager.class) {
                if (notificationManager == null) {
                    notificationManager = new NotificationManager();
                }
            }
        }
        return notificationManager;
    }

    public void addObserver(int id,Object postNotification){
        if(Thread.currentThread() != MyApplication.applicationHandler.getLooper().getThread()){
            throw new RuntimeException("addObserver allowed only from MAIN thread");
        }
        ArrayList<Object> arrayList = ObservserMap.get(id);
        if(arrayList == null){
            arrayList = new ArrayList<>();
            ObservserMap.put(Integer.valueOf(id),arrayList);
        }
        // Registering an object twice under one id is ignored, so it is notified once per post.
        if(arrayList.contains(postNotification)){
            return;
        }
        arrayList.add(postNotification);
    }

    public void removeObserver(int id,Object postNotification){
        if(Thread.currentThread() != MyApplication.applicationHandler.getLooper().getThread()){
            throw new RuntimeException("addObserver allowed only from MAIN thread");
        }
        ArrayList<Object> arrayList = ObservserMap.get(id);
        if(arrayList != null){
            if(arrayList.contains(postNotification)){
                arrayList.remove(postNotification);
            }
            if(arrayList.size() == 0){
                ObservserMap.remove(Integer.valueOf(id));
            }
        }
    }

    public interface PostNotification{
        public void didReceivedNotification(int id,Object... args);
    }

    /**
     * Receivers get args as element 0 of the varargs array; posting to an id with no observers
     * does nothing.
     */
    public void postNotificationMessage(int id, Object args){
        if(Thread.currentThread() != MyApplication.applicationHandler.getLooper().getThread()){
            throw new RuntimeException("addObserver allowed only from MAIN thread");
        }
        if(ObservserMap.containsKey(id)){
            ArrayList<Object> objectArrayList = ObservserMap.get(id);
            if(objectArrayList != null && objectArrayList.size() != 0){
                // The loop runs over a copy, so an observer may add or remove observers for this id
                // from inside didReceivedNotification.
                for(Object observer:new ArrayList<>(objectArrayList)){
                    // Objects are stored as Object and cast here, so each one registered must
                    // implement PostNotification or the post throws ClassCastException.
                    PostNotification postNotification = (PostNotification) observer;
                    postNotification.didReceivedNotification(id,args);
                }
            }
        }
    }
}
