/*
 * Finds the controller services installed on the device, binds each one and tracks which bound
 * unit fills each role that ServiceProxy and ListenerForwarder route by. discoverUnits queries
 * fixed service actions, checks each match with PackageValidator or a stored pass list, and calls
 * bindUnit, which starts an asynchronous bind through a UnitConnection; a unit that fails both
 * checks is handed to a ValidationThread instead. checkConnectionState prunes failed units and
 * reports whether binding failed, finished or is pending, and results reach the app's
 * ControllerDelegate. activeUnit, localUnit, supportUnit and exInputUnit are read directly by the
 * other classes and set by selectUnit and UnitConnection.
 */
package com.brisato.lib.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ServiceUnitManager {
    /**
     * Each entry is used as an intent action when querying services; discoverUnits collects units
     * in this order.
     */
    private static List servicePackages;

    /**
     * Unit that most ServiceProxy calls and state callbacks use; it carries role 1.
     */
    ServiceUnit activeUnit;
    /**
     * App delegate that receives forwarded events and the service-not-found and connection
     * results; may be null, in which case those are dropped.
     */
    ControllerDelegate controllerCallback;
    ServiceUnit exInputUnit;
    /**
     * Unit for device management and error reports: the one in the app's own package, else the
     * active unit once all units connect.
     */
    ServiceUnit localUnit;
    ServiceUnit supportUnit;
    /**
     * Bound and pending ServiceUnit objects in bind order, re-sorted by priority once every unit
     * has connected.
     */
    List units;
    PackageValidator validator;

    private Context mContext;
    private ServiceProxy serviceBinder;

    static {
        servicePackages = new ArrayList();
        servicePackages.add("com.brisato.service");
        servicePackages.add("com.oppo.service");
        servicePackages.add("com.brisato.telecom.service");
    }

    ServiceUnitManager(Context context, ControllerDelegate controllerCallback) {
        this.mContext = context;
        this.units = new ArrayList();
        this.validator = new PackageValidator(context);
        this.serviceBinder = new ServiceProxy(this);
        this.controllerCallback = controllerCallback;
    }

    /**
     * With a null unit, connection or context this only logs, and the unit stays in the list.
     */
    private synchronized void unregisterUnit(ServiceUnit unit) {
        if (unit == null) {
            Log.e("Brisato SDK", "unregister failed: cannot find service unit");
        } else if (unit.connection == null) {
            Log.e("Brisato SDK", "unregister failed: cannot find service connection");
        } else if (mContext == null) {
            Log.e("Brisato SDK", "unregister failed: connext is null");
        } else {
            this.mContext.unbindService(unit.connection);
            this.units.remove(unit);
        }
    }

    /**
     * Removes units whose connection failed (connState 0) and counts connected ones (connState 1);
     * pending units (connState 2) stay. Returns -1 when no unit remains, 1 when every remaining
     * unit is connected, else 0. Example: states 0, 1, 2 leave two units with one connected,
     * giving 0.
     */
    final int checkConnectionState() {
        int result = 0;
        List<ServiceUnit> units = new ArrayList();
        // The loop runs over a copy because it removes from this.units.
        units.addAll(this.units);
        int connCount = 0;
        for (ServiceUnit unit : units) {
            if (unit.connState == 0) {
                this.units.remove(unit);
            } else if (unit.connState == 1) {
                connCount++;
            }
        }
        if (this.units.size() == 0) {
            Log.e(GlobalLog.LOG_TAG, "ALL SERVICE CONNECT FAILED");
            result = -1;
        } else if (this.units.size() == connCount) {
            result = 1;
            Log.i(GlobalLog.LOG_TAG, "SERVICE CONN SUCC: " + connCount);
        }
        return result;
    }

    /**
     * bindUnit adds the unit as pending (connState 2) before binding so that checkConnectionState
     * waits for it until UnitConnection reports; if bindService returns false the unit is taken
     * out again. Flag 1 is Context.BIND_AUTO_CREATE.
     */
    private void bindUnit(ServiceUnit unit) {
        boolean connected = true;
        if (unit != null) {
            if (unit.packageName.startsWith("com.brisato")) {
                unit.officialService = true;
            }
            // A service in the app's own package becomes the local unit as soon as it is bound,
            // before UnitConnection picks a fallback.
            if (TextUtils.equals(this.mContext.getPackageName(), unit.packageName)) {
                this.localUnit = unit;
            }
            if (this.mContext != null) {
                unit.connection = new UnitConnection(this, unit);
                unit.connState = 2;
                this.units.add(unit);
                Context context = this.mContext;
                Intent intent = new Intent("com.brisato.service");
                intent.setComponent(new ComponentName(unit.packageName, unit.resolveInfo.serviceInfo.name));
                intent.putExtra("packageName", unit.packageName);
                if (!context.bindService(intent, unit.connection, 1)) {
                    connected = false;
                }
                if (!connected) {
                    Log.w(GlobalLog.LOG_TAG, "BIND SERVICE FAILED: " + unit.packageName);
                    unit.connection = null;
                    this.units.remove(unit);
                }
            }
        }
    }

    /**
     * Returns an explicit intent for a "com.brisato" activity handling the action, else one in
     * "com.brisato.play", else null. With a null context it returns an unresolved intent for the
     * action. If one package has several matching activities, the last one listed wins.
     */
    public static Intent resolveActivityIntent(Context context, String action) {
        Intent intent = null;
        if (context == null) {
            intent = new Intent(action);
        } else {
            List<ResolveInfo> info = context.getPackageManager().queryIntentActivities(new Intent(action), 0);
            Intent brisatoIntent = null;
            Intent pcIntent = null;
            if (info != null && info.size() > 0) {
                for (ResolveInfo resolveInfo : info) {
                    if (resolveInfo != null && resolveInfo.activityInfo.packageName.equals("com.brisato")) {
                        brisatoIntent = new Intent(action);
                        brisatoIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                    }
                    if (resolveInfo != null && resolveInfo.activityInfo.packageName.equals("com.brisato.play")) {
                        pcIntent = new Intent(action);
                        pcIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                    }
                }
                if (brisatoIntent != null) {
                    intent = brisatoIntent;
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, letting the intent be started
                    // from a context that is not an activity.
                    intent.setFlags(268435456);
                } else if (pcIntent != null) {
                    intent = pcIntent;
                    intent.setFlags(268435456);
                }
            }
        }
        return intent;
    }

    /**
     * True as soon as any action in servicePackages resolves to a service; unlike discoverUnits it
     * applies no package filter and no validation.
     */
    public static boolean hasBrisatoService(Context context) {
        for (String packageName : (List<String>) servicePackages) {
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(packageName), 0);
            if (services != null && services.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Type 1 sets the active unit, 2 the support unit and 3 the external input unit; other types
     * and unmatched names change nothing. A match needs both the package name and a non-null
     * service name to be equal.
     */
    public final synchronized void selectUnit(String packageName, String serviceName, int type) {
        ServiceUnit target = null;
        if (!(this.units == null || this.units.size() == 0)) {
            List<ServiceUnit> temp = new ArrayList();
            temp.addAll(this.units);
            Iterator iterator = temp.iterator();
            while (iterator.hasNext()) {
                ServiceUnit unit = (ServiceUnit) iterator.next();
                if (unit != null && unit.packageName != null && unit.packageName.equals(packageName) && serviceName != null && TextUtils.equals(serviceName, unit.serviceName)) {
                    target = unit;
                    break;
                }
            }
        }
        if (target == null) {
            Log.w("ServiceManager", "CANNOT FIND SERVICE UNIT: " + packageName + ":" + serviceName);
        } else {
            switch (type) {
                case 1:
                    // The old active unit always drops to role 0, while for types 2 and 3 the old
                    // holder is cleared only if it still has that role, so an old support unit
                    // that is also active keeps role 1. A unit has one role value, so picking the
                    // active unit as support sets its role to 2 while activeUnit still refers to
                    // it.
                    if (target != this.activeUnit && this.activeUnit != null) {
                        this.activeUnit.role = 0;
                    }
                    this.activeUnit = target;
                    this.activeUnit.role = 1;
                    return;
                case 2:
                    if (target != this.supportUnit && this.supportUnit != null && this.supportUnit.role == 2) {
                        this.supportUnit.role = 0;
                    }
                    this.supportUnit = target;
                    this.supportUnit.role = 2;
                    return;
                case 3:
                    if (target != this.exInputUnit && this.exInputUnit != null && this.exInputUnit.role == 3) {
                        this.exInputUnit.role = 0;
                    }
                    this.exInputUnit = target;
                    this.exInputUnit.role = 3;
                    return;
                default:
                    return;
            }
        }
    }

    final boolean hasUnits() {
        return this.units.size() > 0;
    }

    public final synchronized List getUnits() {
        List<ServiceUnit> units = new ArrayList();
        units.addAll(this.units);
        return units;
    }

    /**
     * The list is cleared at the end even for units whose unbind was skipped.
     */
    final void unregisterAll() {
        if (this.units != null) {
            List<ServiceUnit> units = new ArrayList();
            units.addAll(this.units);
            for (ServiceUnit unit : units) {
                unregisterUnit(unit);
            }
        }
        this.units.clear();
    }

    final ServiceProxy getServiceBinder() {
        return this.serviceBinder;
    }

    /**
     * Returns false when no matching service is found or every bind fails, and true otherwise,
     * including while binds are still pending; the final outcome then arrives through
     * UnitConnection and notifyConnectionResult.
     */
    final boolean discoverUnits(String packageName) {
        if (this.mContext == null) {
            Log.e("Brisato SDK", "Why mContext is null?");
            return false;
        }
        if (this.units.size() > 0) {
            // Units from an earlier call are unbound first, so each call starts from an empty
            // list.
            unregisterAll();
        }
        List<ServiceUnit> matchUnits = new ArrayList();
        for (String sp : (List<String>) servicePackages) {
            List<ResolveInfo> services = this.mContext.getPackageManager().queryIntentServices(new Intent(sp), 0);
            if (services != null && services.size() > 0) {
                for (ResolveInfo info : services) {
                    ServiceUnit unit = new ServiceUnit(sp, info);
                    // A null packageName keeps every match; otherwise only units in that package
                    // are kept.
                    if (packageName == null || TextUtils.equals(packageName, unit.packageName)) {
                        matchUnits.add(unit);
                    }
                }
            }
        }
        Log.i(GlobalLog.LOG_TAG, "match intents: " + matchUnits.size());
        // With no delegate and no matches this does not return here; the loop below does nothing,
        // checkConnectionState gives -1 and the method returns false.
        if (matchUnits.size() == 0 && this.controllerCallback != null) {
            this.controllerCallback.onServiceNotFound();
            return false;
        }
        for (ServiceUnit unit2 : matchUnits) {
            if (this.validator.validatePackage(unit2)) {
                bindUnit(unit2);
            } else {
                GlobalLog.e("NO PASS VALIDATION LOCAL: " + unit2);
                boolean passed = false;
                PackageValidator validator = this.validator;
                if (!(unit2 == null || validator.prefs == null)) {
                    String hash = validator.getSignatureHash(unit2.packageName);
                    String _passlist = validator.prefs.getString("passlist", "");
                    // The pass list is one stored string searched for the entry
                    // "packageName#signatureHash"; a substring match is enough.
                    if (_passlist != null && _passlist.contains(new StringBuilder(String.valueOf(unit2.packageName)).append("#").append(hash).toString())) {
                        passed = true;
                    }
                }
                if (passed) {
                    bindUnit(unit2);
                } else {
                    new ValidationThread(this, unit2).start();
                }
            }
        }
        // Binds finish asynchronously, so this usually gives 0 and the success report is left to
        // UnitConnection.
        int state = checkConnectionState();
        if (state == -1) {
            notifyConnectionResult(false);
            return false;
        } else if (state == 1) {
            notifyConnectionResult(true);
            return true;
        } else {
            return true;
        }
    }

    final void notifyConnectionResult(boolean success) {
        if (this.controllerCallback != null) {
            List<ServiceUnit> temp = new ArrayList();
            temp.addAll(this.units);
            this.controllerCallback.onServiceConnectResult(success ? 1 : 0);
        }
    }
}
