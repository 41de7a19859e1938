/*
 * Keeps the shared device list in step with a remote controller service and assigns player orders.
 * refreshDevices is the main path. It fetches devices from the service (a bundle query from
 * version 250, a direct list call below that) and merges them with the current list. It repairs
 * player orders when gaps, duplicates or changes appear, stores the result and can send it back as
 * command 47. Swapping player orders, looking up devices and listing them all refresh first. The
 * service object supplies the binder, version, flags and handler, and a background loader fills
 * the key maps under the static lock.
 */
package com.brisato.lib.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.InputDevice;

import com.brisato.lib.BTDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class DeviceStateManager {
	/**
	 * Supplies the binder, version, flags, order store and handler used by the service calls
	 * below.
	 */
	ControllerServiceImpl service;
	private DeviceManager deviceList;
	
	/**
	 * Shared with KeymapLoader, which holds it while writing the two key maps.
	 */
	final static Object lock = new Object();
	/**
	 * 256-slot tables where -1 means unset, created and filled by KeymapLoader.
	 */
	int standardKeyMap[] = null, attachKeyMap[] = null;

	public DeviceStateManager(ControllerServiceImpl controllerserviceimpl) {
		service = controllerserviceimpl;
		deviceList = DeviceManager.getInstance();
	}

	/**
	 * Linear search by address through TextUtils.equals, so a null address matches a device whose
	 * address is null; returns the first hit, or null for a null or empty list.
	 */
	private static BTDevice findByAddress(List list, String s) {
		if (list == null || list.size() == 0)
			return null;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			BTDevice btdevice = (BTDevice) iterator.next();
			if (TextUtils.equals(btdevice.getDeviceAddr(), s))
				return btdevice;
		}

		return null;
	}

	/**
	 * Builds the new list from the service array and the current list. Service entries whose
	 * address is not yet present are added first. Kept current entries follow, taking connect time
	 * and player order from the matching service entry. The change flag is copied into
	 * refreshresult when one is given, and orders are repaired before returning.
	 */
	private List mergeDeviceLists(BTDevice btdevice[], List list,
			RefreshResult refreshresult) {
		ArrayList arraylist = new ArrayList();
		if (btdevice != null) {
            GlobalLog.d("TEST COMBINE SERVICE SIZE: "+btdevice.length);
			for (BTDevice btdevice2 : btdevice) {
				if (btdevice2 != null)
					GlobalLog.d("TEST COMBINE SERVICE: "+btdevice2.getDeviceName()+" order: "+btdevice2.getPlayerOrder()+" time: "+btdevice2.getConnectTime());
			}
		}
        if (list!=null) {
            GlobalLog.w("TEST COMBINE SDK SIZE: "+list.size());
            for (Iterator iterator=list.iterator(); iterator.hasNext(); ) {
                BTDevice btdevice2 =(BTDevice) iterator.next();
                GlobalLog.w("TEST COMBINE SDK: " + btdevice2.getDeviceName() + " order: " + btdevice2.getPlayerOrder() + " time: " + btdevice2.getConnectTime()); 
            }
        }
	
		boolean changed;
		boolean added = false;
		ArrayList arraylist1 = new ArrayList();
		if (btdevice != null && btdevice.length > 0) {
			BTDevice btdevice1;
			for (int i = 0; i < btdevice.length; i++) {
				btdevice1 = btdevice[i];
				// An address starting with "gen" is accepted only while Android still knows its
				// input device id; any other non-null entry is accepted. arraylist1 gathers every
				// accepted entry for the second pass.
				if (btdevice1 != null
						&& (btdevice1.getDeviceAddr() == null
						|| !btdevice1.getDeviceAddr().startsWith("gen")
						|| InputDevice.getDevice(btdevice1.getDeviceId()) != null)) {
					// An address already in the current list is not added here; its current object
					// is added in the second pass, so each address ends up once.
					if (findByAddress(list, btdevice1.getDeviceAddr()) == null) {
						added = true;
						arraylist.add(btdevice1);
					}
					arraylist1.add(btdevice1);
				}
			}

			// After the first pass, changed is true only if some new address appeared.
			changed = added;
		} else {
			changed = false;
		}
		if (list != null && list.size() > 0) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				BTDevice btdevice4 = (BTDevice) iterator.next();
				BTDevice btdevice3 = findByAddress(arraylist1, btdevice4.getDeviceAddr());
				// Non-"gen" entries the service no longer reports are dropped and count as a
				// change. "gen" entries whose input device is gone are dropped without counting as
				// a change.
				if (btdevice4 != null
						&& !btdevice4.getDeviceAddr().startsWith("gen")) {
					// devices no longer reported by the service are dropped
					if (btdevice3 == null) {
						changed = true;
						continue;
					}
				} else if (btdevice4 != null
						&& InputDevice.getDevice(btdevice4.getDeviceId()) == null) {
					continue;
				}
				if (btdevice3 != null && btdevice4 != null) {
					// A change is flagged only when both connect time and order differ, but the
					// service values are copied either way; for example, equal times with order 1
					// versus 2 copy the 2 and leave changed false.
					if (btdevice4.getConnectTime() != btdevice3
							.getConnectTime()
							&& btdevice4.getPlayerOrder() != btdevice3
									.getPlayerOrder()) {
						changed = true;
					}
					btdevice4.setConnectTime(btdevice3.getConnectTime());
					btdevice4.setPlayerOrder(btdevice3.getPlayerOrder());
					GlobalLog.v((new StringBuilder()).append("set device connect time: ").append(btdevice4.getDeviceName()).append(" connect time: ").append(btdevice4.getConnectTime()).toString());
				}
				arraylist.add(btdevice4);
			}
		}
		// With keepPlayerPosition set, only connected devices lacking an order get one; otherwise
		// every device is renumbered from 1.
		if (this.needsReallocation(arraylist) || changed) {
			if (service.keepPlayerPosition) {
				allocateMissingOrders(arraylist);
			} else {
				reassignPlayerOrders(arraylist, false);
			}
		}
		GlobalLog.e((new StringBuilder()).append("TEST DEVICE LIST CHANGED: ")
				.append(changed).toString());
		Iterator iterator1 = arraylist.iterator();
		BTDevice btdevice5;
		// This loop only logs each device's final order and time.
		for (Iterator iterator2 = iterator1; iterator2.hasNext(); GlobalLog.e((new StringBuilder())
				.append("TEST COMB POST ALLOC: ")
				.append(btdevice5.getDeviceName()).append(" ORDER: ")
				.append(btdevice5.getPlayerOrder()).append(" TIME: ")
				.append(btdevice5.getConnectTime()).toString()))
			btdevice5 = (BTDevice) iterator2.next();

		if (refreshresult != null) {
			refreshresult.changed = changed;
		}
		return ((List) (arraylist));
	}

	/**
	 * Returns true when any device has no positive order, when two devices share an order from 1
	 * to 15, or, when positions are not kept, when some order from 1 to the list size is unused.
	 * Orders of 16 and above are not tracked. Example: orders 1 and 3 in a two-device list leave
	 * slot 2 empty, so the result is true.
	 */
	private boolean needsReallocation(List list) {
		int ai[];
		if (list == null || list.size() == 0 || service == null) {
			return false;
		}
		ai = new int[16];
		Arrays.fill(ai, 0);
		BTDevice btdevice1;
		int i;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			btdevice1 = (BTDevice) iterator.next();
			if (btdevice1.getPlayerOrder() <= 0) {
				return true;
			}
			 i = btdevice1.getPlayerOrder();
			if (i > 0 && i < 16) {
				if (ai[i] > 0) {
					return true;
				}
				ai[i] = 1;
			}
		}

		if (!service.keepPlayerPosition) {
				 // n is the list size, and every order from 1 to n must be taken.
				 i = list.size();
			for (int j = 1; j <= i; j++) {
				if (ai[j] == 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Replaces the argument with the list's device of the same address, then posts a
	 * DeviceStateTask with its order and state to the service handler. A state-1 device missing
	 * from the list is logged and skipped. Other states are posted even when missing, using the
	 * passed object. A null argument does nothing.
	 */
	private void notifyStateChanged(BTDevice btdevice) {
		GlobalLog.v("NOTIFY DEVICE STATE CHANGED: " + btdevice);
		if (btdevice != null) {
			List deviceListAll = deviceList.getDeviceListAll();
			boolean flag;
			boolean flag1;
			if (btdevice.getState() == 1) {
                flag = true;
			} else {
                flag = false;
			}
			
            flag1 = false;
			for (Iterator iterator = deviceListAll.iterator(); iterator.hasNext();) {
				BTDevice btdevice1 = (BTDevice) iterator.next();
				if (btdevice1 != null
						&& TextUtils.equals(btdevice1.getDeviceAddr(),
								btdevice.getDeviceAddr())) {
					// With duplicate addresses the last match wins.
					btdevice = btdevice1;
					flag1 = true;
				}
			}

			if (flag && !flag1) {
				GlobalLog.w("STRANGE: conn device not in the list");
				return;
			}
			service.getHandler().post(
					new DeviceStateTask(service, btdevice
							.getPlayerOrder(), btdevice.getState(), btdevice));
		}
	}

	/**
	 * After the sort call, each state-1 device without a positive order gets the lowest order no
	 * device holds, tracked in a 128-slot table rebuilt per device. An order given earlier in the
	 * loop therefore counts as taken for later devices. Example: with orders 1 and 2 taken, the
	 * next device gets 3; if 1 to 127 are all taken, it gets 1.
	 */
	private void allocateMissingOrders(List list) {
		if (list != null) {
			GlobalLog.e("RE-ALLOCATE PLAYER ORDER 2 FIRST POS");
			ControllerBundle.sortBTDevicePlayerOrder(list);
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				BTDevice btdevice = (BTDevice) iterator.next();
				if (btdevice.getPlayerOrder() <= 0
						&& btdevice.getState() == 1) {
					int i = 1;
					if (list == null || list.size() == 0) {
						i = 1;
					}
                    else
                    {
                        int ai[] = new int[128];
                        Arrays.fill(ai, 0);
                        for (Iterator iterator1 = list.iterator(); iterator1.hasNext();) {
							BTDevice btdevice1 = (BTDevice) iterator1.next();
							if (btdevice1.getPlayerOrder() > 0) {
									// Marks only the slot equal to this device's order.
									Arrays.fill(ai, btdevice1.getPlayerOrder(), (btdevice1.getPlayerOrder() + 1), 1);
							}
						}

						// first free player order, 1 when all are taken
						i = 1;
						do {
							if (i >= ai.length) {
								i = 1;
								break;
							}
							if (ai[i] <= 0) {
								break;
							}
							i++;
						} while (true);
                    }
					GlobalLog.v("ALLOC: " + btdevice.getDeviceName()
							+ " ORDER: " + i + " List size: " + list.size());
					btdevice.setPlayerOrder(i);
				} else {
					GlobalLog.v("NO ALLOC: " + btdevice.getDeviceName()
							+ " ORDER: " + btdevice.getPlayerOrder()
							+ " List size: " + list.size());
				}
			}
		}
	}

	/**
	 * True when DeviceManager.isBrisatoDevice accepts any entry; false for a null or empty list.
	 */
	private static boolean hasFlaggedDevice(List list) {
		Iterator iterator;
		if (list != null && list.size() > 0) {
			iterator = list.iterator();
			do {
				if (!iterator.hasNext())
					return false;
			} while (!DeviceManager.isBrisatoDevice((BTDevice) iterator.next()));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the service's devices, or null when there is no service, no binder, the service is
	 * disabled or the remote call fails. From version 250 a query with code 37 returns bundles
	 * that become BTDevice objects, and a null bundle leaves a null slot that callers skip.
	 */
	private BTDevice[] fetchServiceDevices() {
		if (service == null || service.serviceBinder == null) {
			return null;
		}
		int version = service.serviceVersion;
		ServiceProxy serviceproxy = service.serviceBinder;

		if (!service.isServiceEnable())
			return null;
		BTDevice abtdevice[]=null;
		try {
			if (version >= 250) {
				Bundle abundle[] = serviceproxy.getServiceState2(37, null);
				if (abundle != null) {
					abtdevice = new BTDevice[abundle.length];
					for (int i = 0; i < abundle.length; i++) {
						if (abundle[i] != null) {
							abtdevice[i] = new BTDevice(abundle[i]);
						}
					}

				}
			} else {
				abtdevice = serviceproxy.getDeviceList();
			}
		} catch (RemoteException remoteexception) {
			remoteexception.printStackTrace();
		}
		return abtdevice;
	}

	/**
	 * Sends command 47 with each device's bundle keyed by its address. Entries that isBrisatoDevice
	 * accepts are left out, which leaves null at their index in "addr", while "device_len" still
	 * counts every entry. A failed send is only printed.
	 */
	private void syncDevicesToService() {
		if (service == null) {
			return;
		}
		ServiceProxy serviceproxy = service.serviceBinder;
		if (service.isServiceEnable()) {
			ControlCommand controlcommand = new ControlCommand(47);
			Bundle bundle = new Bundle();
            List<BTDevice> deviceListAll = deviceList.getDeviceListAll();
			String addr[] = new String[deviceListAll.size()];
			for (int k = 0; k < deviceListAll.size(); k++) {
				if (DeviceManager.isBrisatoDevice(deviceListAll.get(k))) {
					continue;
				}
				addr[k] = deviceListAll.get(k).getDeviceAddr();
				bundle.putBundle(deviceListAll.get(k).getDeviceAddr(),
						deviceListAll.get(k).getBundle());
				GlobalLog.v((new StringBuilder())
						.append("TEST SYNC TO SERVICE: ")
						.append(deviceListAll.get(k).getDeviceName())
						.append(" ")
						.append(deviceListAll.get(k).getPlayerOrder())
						.toString());
					
				
			}
			
			bundle.putInt("device_len", deviceListAll.size());
			bundle.putStringArray("addr", addr);
			// The per-device bundles and the address array travel nested under "devicelist" in the
			// command data.
			controlcommand.getBundleData().putBundle("devicelist", bundle);
			try {
				serviceproxy.sendCtrlCmd(controlcommand.getSendBundle());
				return;
			} catch (RemoteException remoteexception) {
				remoteexception.printStackTrace();
			}
			return;
		}
	}

	/**
	 * Gives devices 1, 2, 3 and so on in the order left by the sort call, whatever they held
	 * before. Example: devices sorted as A, B, C become 1, 2, 3. When flag is true, the renumbered
	 * list is also sent to the service.
	 */
	public final void reassignPlayerOrders(List list, boolean flag) {
		if (list == null) {
			return;
		}
		GlobalLog.e("RE-ALLOCATE PLAYER ORDER");
		ControllerBundle.sortBTDevicePlayerOrder(list);
		int i = 1;
		for (Iterator iterator = list.iterator(); iterator.hasNext(); i++) {
			BTDevice btdevice = (BTDevice) iterator.next();
			btdevice.setPlayerOrder(i);
		}

		if (flag) {
			syncDevicesToService();
			return;
		} else {
			return;
		}
	}

	public final void refreshDevices(boolean flag, BTDevice btdevice) {
		// Runs only when auto refresh is on and no refresh is in progress; in every other case
		// with a service present it returns at once.
		if (!(service == null
				|| service.autoRefresh
				&& !service.isRefreshing())) {
			return;
		}
		Handler handler = service.mHandler;
		BTDevice abtdevice[] = null;
        List deviceListAll = deviceList.getDeviceListAll();
		if (service.isServiceEnable()) {
			abtdevice = fetchServiceDevices();
		} else {
			// With the service disabled there is nothing to sync, so the sync request is dropped.
			flag = false;
		}
		RefreshResult refreshresult = new RefreshResult(this);
		ArrayList arraylist = new ArrayList();
		// In the service-only path, RefreshResult.changed stays false and the current list is
		// ignored.
		if (!ControllerServiceImpl.serviceListOnly) {
			arraylist = (ArrayList) mergeDeviceLists(abtdevice, deviceListAll,
					refreshresult);
		} else if (abtdevice != null) {
			BTDevice abtdevice1[] = abtdevice;
			int k = abtdevice1.length;
			for (int l = 0; l < k; l++) {
				BTDevice btdevice1 = abtdevice1[l];
				if (btdevice1 != null) {
					arraylist.add(btdevice1);
				}
			}
		}

		ControllerBundle.sortBTDevice(arraylist);
		GlobalLog.v((new StringBuilder()).append("REFRESH LIST: ")
				.append(deviceListAll.size()).append(":")
				.append(arraylist.size()).append(" haschanged: ")
				.append(refreshresult.changed).toString());
		
        // onDevicesFound fires when a non-empty list arrives while devicesFound is still unset.
        if (arraylist.size() > 0 && service != null && !service.devicesFound) {
            service.onDevicesFound();
        }
		// When a list holds more than one device and one passes the DeviceManager check, the
		// default device entry is removed; List.remove finds it through equals.
		if (deviceListAll.size() > 1
				&& hasFlaggedDevice(deviceListAll)) {
            deviceListAll.remove(DeviceManager.createDefaultDevice());
		}
		if (arraylist.size() > 1 && hasFlaggedDevice(arraylist)) {
			arraylist.remove(DeviceManager.createDefaultDevice());
		}
        deviceList.refreshDeviceList(arraylist);
		if (deviceList.getDeviceCount() > 0) {
			service.setHasDevice(true);
		} else {
			service.setHasDevice(false);
		}
		if (flag) {
			syncDevicesToService();
		}
		
		notifyStateChanged(btdevice);
		// When no devices remain and the touch simulator runs, its cursor is hidden.
		if (DeviceManager.getDeviceCount()==0 && service!=null && service.touchSimManager != null && service.touchSimManager.isRunning()) {
			service.touchSimManager.hideCursor();
		}
	}

    /**
     * Without an enabled service, the local list is searched and its result is always wrapped,
     * even when null. With the service, version 250 and up queries code 38 with "player" set and
     * takes the first bundle, while older versions ask the binder directly. A remote failure
     * becomes ControllerServiceException, and no device gives null.
     */
    public final ControllerDevice getDeviceByPlayerOrder(int order)
            throws ControllerServiceException {
        BTDevice btdevice = null;
        if(this.service == null || !this.service.isServiceEnable()) {
            btdevice = deviceList.getDeviceByPlayerOrder(order);
            return new ControllerDevice(btdevice);
        } else {
            try {
                if(this.service.serviceVersion >= 250) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("player", order);
                    Bundle[] bundles = this.service.serviceBinder.getServiceState2(38, bundle);
                    if(bundles != null && bundles.length > 0) {
                        btdevice = new BTDevice(bundles[0]);
                    }
                } else {
                    btdevice = this.service.serviceBinder.getDeviceByPlayerOrder(order);
                }
            } catch (RemoteException remoteexception) {
                throw new ControllerServiceException(remoteexception.getMessage());
            }
        }

        if(btdevice == null) {
            return null;
        } else {
            ControllerDevice controllerdevice = new ControllerDevice(btdevice);
            return controllerdevice;
        }
    }

	public final int getDeviceCount() {
        return DeviceManager.getDeviceCount();
	}

    /**
     * Refreshes with sync, then wraps each non-null local device in a new ControllerDevice list.
     */
    public final List getDeviceList() {
        refreshDevices(true, null);
		List list = deviceList.getDeviceListAll();
		ArrayList arraylist = new ArrayList();
		Iterator iterator = list.iterator();
		do {
			if (!iterator.hasNext())
				return arraylist;
			BTDevice btdevice = (BTDevice) iterator.next();
			if (btdevice != null) {
				arraylist.add(new ControllerDevice(btdevice));
			}
		} while (true);
	}

    /**
     * After a synced refresh, reads the full list from the service with code 45 when enabled. If
     * that yields nothing, the default device is added when one exists. A remote failure is
     * printed and also falls to that fallback. With the service disabled, the local list is
     * copied.
     */
    public final List getDeviceListAll() {
        List list = new ArrayList();
		refreshDevices(true, null);
		if (service.isServiceEnable() && service.serviceBinder != null) {
			try {
				Bundle abundle[] = service.serviceBinder.getServiceState2(45, null);
				if (abundle != null) {
					for (int i = 0; i < abundle.length; i++) {
						BTDevice btdevice = new BTDevice(abundle[i]);
						DeviceManager.isBrisatoDevice(btdevice);
						list.add(btdevice);
					}

				}
			} catch (RemoteException remoteexception) {
				remoteexception.printStackTrace();
			}
		
			if (list.size() == 0
					&& deviceList != null
					&& DeviceManager.hasDefaultDevice()) {

                list.add(DeviceManager.getDefaultDevice());
			}
			
		} else {

            list.addAll(deviceList.getDeviceListAll());
		}

		return list;
	}

	public final boolean hasDeviceConnected() {
		return DeviceManager.getDeviceCount() > 0;
	}

	/**
	 * Swaps orders i and j. The device holding i gets j and the device holding j gets i, each
	 * saved by address in playerOrderStore and mirrored on the list's copy. Even when no device
	 * holds i, the store is committed and the list synced. Services below version 250 are also
	 * told directly, and failures there are only printed. Nothing happens without a binder.
	 */
	public final void setPlayerOrder(int i, int j) {

		if (service.serviceBinder != null) {
			refreshDevices(false, null);
			BTDevice btdevice = null;
			BTDevice btdevice1 = null;
			BTDevice btdevice3;
			for (Iterator iterator = deviceList.getDeviceListAll()
					.iterator(); iterator.hasNext(); ) {
				btdevice3 = (BTDevice) iterator.next();
				// Example: A=1, B=2 with i=1, j=2 ends as A=2, B=1; if several devices hold one
				// order, the last is used.
				if(btdevice3.getPlayerOrder() == i)
					btdevice1 = btdevice3;
				else if(btdevice3.getPlayerOrder() == j)
					btdevice = btdevice3;
				
			}


			if (btdevice1 != null) {
				// k keeps the source's old order so the target can take it.
				int k = btdevice1.getPlayerOrder();
				btdevice1.setPlayerOrder(j);
				boolean flag = service.playerOrderStore.savePlayerOrder(btdevice1.getDeviceAddr(), j);
				BTDevice btdevice4 = deviceList
						.getDeviceByAddr(btdevice1.getDeviceAddr());
				if (btdevice4 != null) {
					btdevice4.setPlayerOrder(j);
				}
				GlobalLog
						.v((new StringBuilder()).append("TEST ORIGIN UPDATE ").append(btdevice1.getDeviceName()).append(" RES: ").append(flag).toString());
				if (btdevice != null) {
					btdevice.setPlayerOrder(k);
					boolean flag1 = service.playerOrderStore.savePlayerOrder(btdevice.getDeviceAddr(),
							k);
					GlobalLog
							.v((new StringBuilder()).append("TEST TARGET UPDATE ").append(btdevice.getDeviceName()).append(" RES: ").append(flag1).toString());
					BTDevice btdevice5 = deviceList
							.getDeviceByAddr(btdevice.getDeviceAddr());
					if (btdevice5 != null) {
						btdevice5.setPlayerOrder(k);
					}
				}
			}
			
			service.playerOrderStore.commit();
			syncDevicesToService();
			if (service.serviceVersion < 250) {
				try {
					GlobalLog.e((new StringBuilder())
							.append("Set player order: ").append(i).append(" ")
							.append(j).toString());
					service.serviceBinder.setPlayerOrder(i, j);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}
		
		
	}

	/**
	 * Calls onPlayerConnected with the order of each connected device in the current list.
	 */
	final void notifyConnectedDevices() {
		List list = deviceList.getDeviceListAll();
		if (list != null && list.size() > 0) {
			BTDevice btdevice;
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				btdevice = (BTDevice) iterator.next();
				if (btdevice != null && btdevice.isConnected()) {
					service.onPlayerConnected(btdevice.getPlayerOrder());
				}
			}

		}
	}

	/**
	 * Starts KeymapLoader on a new thread and returns before the maps are filled.
	 */
	public final void loadKeymapsAsync() {
		(new Thread(new KeymapLoader(this))).start();
	}

	/** Loads the standard key maps and the device list (InitThread). */
	final void init() {
		// Key map loading runs in the background, so this refresh may finish first.
		loadKeymapsAsync();
		refreshDevices(false, null);
	}
}
