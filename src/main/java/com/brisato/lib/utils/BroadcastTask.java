/*
 * Runnable that delivers one CmdMessage's data bundle to every callback in a CmdService's
 * RemoteCallbackList; CmdService.dispatchToClients creates one per message, sets message and posts
 * it to the service's worker thread.
 */
package com.brisato.lib.utils;

import android.os.RemoteException;

final class BroadcastTask implements Runnable {
  CmdMessage message;
  private CmdService service;
  
  BroadcastTask(CmdService service)
  {
    this.service = service;
  }
  
  public final void run()
  {
    // Locks the list so that beginBroadcast and finishBroadcast stay paired and two broadcasts
    // never overlap.
    synchronized (service.callbacks)
    {
      int countCall = service.callbacks.beginBroadcast();
      
      for (int i = 0; i < countCall; i++) {
        BroadcastCallback callItem = (BroadcastCallback) service.callbacks.getBroadcastItem(i);
        if ((callItem != null) && (this.message != null)) {
          try {
            // Callbacks that report a null package are skipped.
            if (callItem.getPackage() != null)
              callItem.onBroadcast(this.message.data);
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
      }
      
      service.callbacks.finishBroadcast();
    }
  }
}
