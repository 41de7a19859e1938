/*
 * Orders download tasks by ascending id, returning the id difference cast to int.
 */
package com.brisato.lib.controller;

import java.util.Comparator;

final class IdComparator implements Comparator {

	IdComparator() {
	}

	@Override
	public final int compare(Object obj, Object obj1) {
		com.brisato.lib.utils.DownloadTask downloadtask = (com.brisato.lib.utils.DownloadTask) obj;
		com.brisato.lib.utils.DownloadTask downloadtask1 = (com.brisato.lib.utils.DownloadTask) obj1;
		return (int) (downloadtask.id - downloadtask1.id);
	}
}
