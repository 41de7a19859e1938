/*
 * Wraps an Android Bundle of controller values behind typed getters and synchronized setters, plus
 * static helpers that sort lists with three comparators. The Bundle-taking constructor copies its
 * argument. Given null, it marks the wrapper invalid and keeps the empty Bundle created at field
 * initialisation. getSendBundle returns a fresh copy of the data, while getBundleData returns the
 * live Bundle itself, so changes through it show in later getters.
 */
package com.brisato.lib.controller;

import android.os.Bundle;
import android.view.InputEvent;

import java.util.Collections;
import java.util.List;

public class ControllerBundle {

	protected Bundle data = new Bundle();
	
	/**
	 * Only the null-argument constructor sets this false; the no-argument constructor leaves it
	 * true with an empty Bundle.
	 */
	public boolean isValid = true;
	public ControllerBundle(Bundle data){
		if(data == null){
			isValid = false;
		}else{
			this.data = new Bundle(data);
		}
		
	}
	public ControllerBundle() {
	}
	
	public Bundle getBundleData() {
		return data;
	}
	
	
	public static void sortBTDevicePlayerOrder(List list){
		Collections.sort(list, 
				new ConnectTimeComparator());
	}
	
	/*
 	 * 服务端蓝牙设备排序
 	 */
	public static void sortBTDevice(List list){
		Collections.sort(list, 
				new StateComparator());
	}
	
	/*
	 * 对服务器推送消息排序
	 */
	public static void sortPushData(List list){
		Collections.sort(list,
				new IdComparator());
	}
	
	/**
	 * Bundle getters return a default rather than throwing for a missing key: 0 for numbers, false
	 * for booleans, null for strings.
	 */
	public double getDouble(String keyWord){
		return data.getDouble(keyWord);
	}
	
	public int getInt(String keyWord) {			
		return data.getInt(keyWord);	
	}
		
	public String getString(String keyWord) {			
		return data.getString(keyWord);
	}
	
	public boolean getBoolean(String keyWord) {		
		return data.getBoolean(keyWord);	
	}
	
	public long getLong(String keyWord) {			
		return data.getLong(keyWord);
	}
	
	public InputEvent getInputEvent(){
		// Reads the event stored under the fixed key "input" by setInputEvent; returns null if
		// none was stored.
		return (InputEvent) data.getParcelable("input");
	}
	
	public Bundle getSendBundle(){	
		return new Bundle(data);
	}
	
	/**
	 * Setters synchronize on this wrapper instance.
	 */
	public synchronized void setString(String keyWord, String value) {
		data.putString(keyWord, value);	
	}
	
	public synchronized void setInt(String keyWord, int value) {
		data.putInt(keyWord, value);
	}
	
	public synchronized void setDouble(String keyWord, double value) {
		data.putDouble(keyWord, value);
	}
	
	public synchronized void setBoolean(String keyWord, boolean value) {
		data.putBoolean(keyWord, value);
		
	}
	public synchronized void setInputEvent(InputEvent event){
		data.putParcelable("input", event);
	}
	
	public synchronized void setLong(String keyWord, long value) {
		data.putLong(keyWord, value);	
	}
}
