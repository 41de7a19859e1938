/*
 * Keeps static registries of Bluetooth devices keyed by address and general devices keyed by
 * device id, plus a lazily created default device that stands in when nothing is registered.
 * Accepting a real device through either add method clears the default device. A slot table marks
 * ids that the default device has claimed, so getGeneralOrDefault can map them back to it.
 * refreshDeviceList rebuilds both registries from one list, sending entries whose address starts
 * with "gen" to the general registry. Lookups by address, by player order and for the full list
 * fall back to the default device.
 */
package com.brisato.lib.controller;

import android.text.TextUtils;
import android.util.SparseArray;

import com.brisato.lib.BTDevice;
import com.brisato.lib.DeviceEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class DeviceManager {
	/**
	 * Keyed by device address; refreshDeviceList also locks on this map while rebuilding.
	 */
	private static Map btDevices = new Hashtable();
	private static SparseArray generalDevices = new SparseArray();
	/**
	 * A value of 1 marks an id claimed by the default device; index 0 is never marked, because
	 * every check requires an index above 0.
	 */
	private static int[] deviceSlotUsed = new int[4096];

	private static GeneralDevice defaultDevice = null;
	private static DeviceEntry deviceInfo = null;

	private static DeviceManager instance;
	
	static {
		Arrays.fill(deviceSlotUsed, 0);
	}

	private DeviceManager() {
	}

	/**
	 * Rejects "gen" addresses and the default device's identity, so neither can enter the
	 * Bluetooth map; an accepted device clears the default device.
	 */
	private synchronized void addBTDevice(BTDevice device) {
		if ((device != null)
				&& (!device.getDeviceAddr().startsWith("gen"))
				&& (!isBrisatoDevice(device))) {
			defaultDevice = null;
			btDevices.put(device.getDeviceAddr(), device);
		}
	}

	/**
	 * The entry is kept for later createDefaultDevice calls and is also pushed to the current
	 * default device.
	 */
	public static void setDeviceInfo(DeviceEntry entry) {
		if (defaultDevice != null) {
			defaultDevice.setDeviceInfo(entry);
		}
		deviceInfo = entry;
	}

	/**
	 * Matches the id and name that createDefaultDevice assigns, which filters default-like devices
	 * out of both registries and out of getGeneralDevices.
	 */
	public static boolean isBrisatoDevice(BTDevice device) {
		return (device.getDeviceId() == 2048) && (device.getDeviceName().startsWith("Brisato Device"));
	}

	private synchronized void releaseSlot(int index) {
		if (index > 0 && index < deviceSlotUsed.length) {
			deviceSlotUsed[index] = 0;
		}
	}

	/**
	 * Out-of-range slots, such as 0 or 4096, still return the default device but mark nothing.
	 */
	public static BTDevice acquireDefaultDevice(int mSlot) {
		if (defaultDevice == null) {
			defaultDevice = createDefaultDevice();
		}

		if (mSlot > 0 && mSlot < deviceSlotUsed.length) {
			if (deviceSlotUsed[mSlot] != 1) {
				deviceSlotUsed[mSlot] = 1;
			}
		}

		return defaultDevice;
	}

	/**
	 * For example, if slot 5 was acquired and no general device 5 is registered, this returns the
	 * default device, which is null if it has been cleared since.
	 */
	public static GeneralDevice getGeneralOrDefault(int deviceId) {
		GeneralDevice device = (GeneralDevice) generalDevices
				.get(deviceId);

		// 未注册的设备槽位已被默认设备占用时，返回默认设备
		if ((device == null) && deviceId > 0
				&& deviceId < deviceSlotUsed.length
				&& deviceSlotUsed[deviceId] == 1) {
			device = defaultDevice;
		}

		return device;
	}

	/**
	 * The default device counts as one device only when both registries are empty.
	 */
	public static int getDeviceCount() {
		int i = generalDevices.size() + btDevices.size();
		if ((i == 0) && (defaultDevice != null)) {
			return 1;
		}
		return i;
	}

	public static synchronized DeviceManager getInstance() {
		if (instance == null) {
			instance = new DeviceManager();
		}
		return instance;
	}

	public static List getGeneralDevices() {
		List list = new ArrayList();
		for (int i = 0; i < generalDevices.size(); i++) {
			GeneralDevice gd = (GeneralDevice) generalDevices.valueAt(i);
			if ((gd != null) && (!isBrisatoDevice(gd))) {
				list.add(gd);
			}
		}

		return list;
	}

	public static boolean hasDefaultDevice() {
		return defaultDevice != null;
	}

	public static GeneralDevice getDefaultDevice() {
		return defaultDevice;
	}

	/**
	 * Each call builds a new connected device with player order 1 and address "gen:default"; it is
	 * not stored here.
	 */
	public static GeneralDevice createDefaultDevice() {
		GeneralDevice genericDevice = new GeneralDevice(null, null);
		genericDevice.setConnected(true);
		genericDevice.setPlayerOrder(1);
		genericDevice.setDeviceId(2048);
		genericDevice.setDeviceName("Brisato Device");
		genericDevice.setDeviceAddr("gen:default");
		genericDevice.setState(1);
		genericDevice.setDeviceInfo(deviceInfo);
		return genericDevice;
	}

	public static void clearDefaultDevice() {
		defaultDevice = null;
	}

	/**
	 * Checks the Bluetooth map first, then general devices by address; the last step returns the
	 * default device whenever the address equals "gen:default".
	 */
	public final BTDevice getDeviceByAddr(String addr) {
		BTDevice device = (BTDevice) btDevices.get(addr);
		if (device == null) {
			List generalDeviceList = getGeneralDevices();
			if ((generalDeviceList != null) && (generalDeviceList.size() > 0)) {
				for (Object item : generalDeviceList) {
					GeneralDevice generalDevice = (GeneralDevice) item;
					if (TextUtils.equals(generalDevice.getDeviceAddr(), addr)) {
						return generalDevice;
					}
				}
			}
		}

		return (defaultDevice != null) && addr.equals(defaultDevice.getDeviceAddr()) ? defaultDevice : device;
	}

	/**
	 * Clearing the slot mark makes getGeneralOrDefault return this registered device instead of
	 * the default device for its id; a device with an existing id replaces the earlier one.
	 */
	public final synchronized void addGeneralDevice(
			GeneralDevice device) {
		if ((device != null)
				&& (device.getDeviceAddr().startsWith("gen"))
				&& (!isBrisatoDevice(device))) {
			defaultDevice = null;

			int mSlot = device.getDeviceId();
			if (mSlot > 0 && mSlot < deviceSlotUsed.length) {
				deviceSlotUsed[mSlot] = 0;
			}

			generalDevices.append(device.getDeviceId(),
					device);
		}
	}

	/**
	 * Both registries are emptied before re-adding, so devices missing from the list are dropped;
	 * entries with a null address go to addBTDevice.
	 */
	public final synchronized void refreshDeviceList(
			List<BTDevice> deviceList) {
		GlobalLog.v("REFRESH DEVICE LIST ALL: " + deviceList.size() + " PRE: "
				+ (btDevices.size() + generalDevices.size()));
		synchronized (btDevices) {
			btDevices.clear();
			generalDevices.clear();

			for (BTDevice device : deviceList) {
				if ((device instanceof GeneralDevice) && (device != null)
						&& (device.getDeviceAddr() != null)
						&& (device.getDeviceAddr().startsWith("gen"))) {
					addGeneralDevice((GeneralDevice) device);
				} else {
					addBTDevice(device);
				}
			}
		}
	}

	/**
	 * Releasing the slot also drops any default-device claim on this id.
	 */
	public final synchronized void removeGeneralDevice(int deviceId) {
		if (deviceId > 0) {
			generalDevices.remove(deviceId);
			releaseSlot(deviceId);
		}
	}

	/**
	 * Returns the first match in the sorted list, or null when the list is non-empty and nothing
	 * matches.
	 */
	public final BTDevice getDeviceByPlayerOrder(int playerOrder) {
		BTDevice result = null;
		List<BTDevice> deviceListAll = getDeviceListAll();

		if ((deviceListAll != null) && (deviceListAll.size() > 0)) {
			for (BTDevice device : deviceListAll) {
				if (device.getPlayerOrder() == playerOrder) {
					return device;
				}
			}
		}
		if ((deviceListAll.size() == 0) && (defaultDevice != null)) {
			result = defaultDevice;
		}

		return result;
	}

	/**
	 * The default device is added when there are no Bluetooth devices, even if general devices
	 * exist: two general devices, no Bluetooth devices and a default device give three entries.
	 */
	public final List getDeviceListAll() {
		List list = new ArrayList();
		list.addAll(getGeneralDevices());
		List btDeviceList = new ArrayList();
		btDeviceList.addAll(btDevices.values());
		if ((btDeviceList.size() == 0) && (defaultDevice != null)) {
			btDeviceList.add(defaultDevice);
		}
		list.addAll(btDeviceList);
		if ((list.size() == 0) && (defaultDevice != null)) {
			list.add(defaultDevice);
		}
		ControllerBundle.sortBTDevice(list);
		return list;
	}
}
