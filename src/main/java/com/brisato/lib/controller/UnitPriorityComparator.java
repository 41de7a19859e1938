/*
 * Orders ServiceUnit objects for UnitConnection, which makes the first unit after sorting the
 * active one. Each comparison asks both services for their device lists, so sorting makes remote
 * calls.
 */
package com.brisato.lib.controller;

import android.os.RemoteException;

import com.brisato.lib.BTDevice;

import java.util.Comparator;

final class UnitPriorityComparator implements Comparator {
    // Higher version, official package and more connected devices sort first
    private static int compareUnits(ServiceUnit unit1, ServiceUnit unit2) {
        IBluexService service1 = unit1.service;
        IBluexService service2 = unit2.service;
        // A unit with no service compares lower, so it sorts ahead of units that have one.
        if (service1 == null || service2 == null) {
            if (service1 == null && service2 != null) {
                return -1;
            }
            if (service1 == null || service2 != null) {
                return 0;
            }
            return 1;
        }
        int score1 = 0;
        int score2 = 0;
        if (unit1.versionCode > unit2.versionCode) {
            score1 = 1;
        } else if (unit1.versionCode < unit2.versionCode) {
            score2 = 1;
        }
        if (unit1.officialService) {
            score1++;
        }
        if (unit2.officialService) {
            score2++;
        }
        // If either device list call throws, neither device count is added, leaving only the
        // version and official-package points.
        try {
            BTDevice[] unit1Devices = service1.getDeviceList();
            BTDevice[] unit2Devices = service2.getDeviceList();
            if (unit1Devices != null) {
                score1 += unit1Devices.length;
            }
            if (unit2Devices != null) {
                score2 += unit2Devices.length;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Example: unit1 newer and official with 2 devices scores 4, unit2 with 3 devices scores
        // 3; the result is -1, so unit1 sorts first.
        return score2 - score1;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return compareUnits((ServiceUnit) o1, (ServiceUnit) o2);
    }
}
