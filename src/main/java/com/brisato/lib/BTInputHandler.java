package com.brisato.lib;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.brisato.lib.controller.GlobalLog;
import com.brisato.lib.controller.TouchData;
import com.brisato.lib.controller.TouchMap;
import com.brisato.lib.utils.DeviceMapManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses the touch map and controller key map XML files and checks the
 * close key combination of the controller.
 */

public class BTInputHandler {
	private BTInputDeviceController controller;

	/**
	 * The controller supplies the close listener read by checkCloseIdentify.
	 */
	public BTInputHandler(BTInputDeviceController controller) {
		this.controller = controller;
	}

	/**
	 * Requests the app close when L1 and R1 are pressed together.
	 * 
	 * @param keyEvents
	 *            the input events from system, include the whole events that
	 *            have combination.
	 */

	public final void checkCloseIdentify(KeyEvent[] keyEvents) {
		if (keyEvents != null) {
			// Only a set of exactly two events counts, with L1 and R1 in either order; only the
			// first event's action is checked.
			if (keyEvents.length == 2) {
				if (keyEvents[0].getAction() != KeyEvent.ACTION_UP) {
					if ((keyEvents[0].getKeyCode() == KeyEvent.KEYCODE_BUTTON_L1 && keyEvents[1]
							.getKeyCode() == KeyEvent.KEYCODE_BUTTON_R1)
							|| (keyEvents[0].getKeyCode() == KeyEvent.KEYCODE_BUTTON_R1 && keyEvents[1]
									.getKeyCode() == KeyEvent.KEYCODE_BUTTON_L1)) {
						// With no listener set, the combination is ignored.
						if (controller.getReqAppCloseListener() != null) {
							GlobalLog.d("CLOSE IDENTIFY");
							controller.getReqAppCloseListener().onReqAppClose();
						}
					}
				}
			}
		}
	}

	public static String getDownloadText(Context context, int status) {
		int bt_lang_type = BTUtil.getCurrentLangType(context, true);
		// language type 1 selects the Chinese texts
		if (bt_lang_type == 1) {
			switch (status) {
			case 0:
				return "取消下载";

			case 1:
				return "下载失败，请检查网络连接";

			case 2:
				return "开始下载";

			case 3:
				return "下载游戏中";

			case 4:
				return "下载更新中";

			case 6:
				return "加载中...";

			case 7:
				return "按任意键继续";

			case 8:
			case 10:
				return "更新";

			case 9:
				return "重试";

			case 11:
				return "提示";
			}
		} else {
			switch (status) {
			case 0:
				return "取消下载";

			case 1:
				return "下载失败，请检查网络连接";

			case 2:
				return "Downloading";

			case 3:
				return "Downloading Games";

			case 4:
				return "Downloading Updates";

			case 6:
				return "Loading...";

			case 7:
				return "Press any key to continue";

			case 8:
			case 10:
				return "Update";

			case 9:
				return "Retry";

			case 11:
				return "Tip";
			}
		}
		// Statuses not listed, such as 5 or negative values, return an empty string.
		return "";
	}

	/**
	 * Returns null for a null stream or a malformed document. A number format or I/O error stops
	 * parsing and returns the map built so far.
	 */
	public static TouchMap parseTouchMap(InputStream is) {
		if (is == null)
			return null;

		TouchMap map = null;
		try {
			XmlPullParserFactory pullParserFactory;
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(is, "UTF-8");
			int evenType = parser.getEventType();
			map = new TouchMap();
			map.deselect(false);
			while (evenType != XmlPullParser.END_DOCUMENT) {
				String tag = parser.getName();
				switch (evenType) {

				case XmlPullParser.START_DOCUMENT:

					break;

				case XmlPullParser.START_TAG:
					// Each touchmap element starts a new map, and later key elements are added to
					// that map.
					if ("touchmap".equals(tag)) {

						map = new TouchMap();

						String packageName = parser.getAttributeValue(null,
								"game_packagename");
						String gameName = parser.getAttributeValue(null,
								"game_name");
						String ts = parser.getAttributeValue(null, "time_stamp");
						String mapType = parser.getAttributeValue(null, "type");
						String showCursor = parser.getAttributeValue(null, "cursor_show");
						String cursorRevkey = parser.getAttributeValue(null, "cursor_revkey");
						String cursorStep = parser.getAttributeValue(null, "cursor_step");
						String cursorSen = parser.getAttributeValue(null, "cursor_sen");
						String flag = parser
								.getAttributeValue(null, "flag");
						map.setPackageName(packageName);
						map.setGameName(gameName);

						// An empty time_stamp is not skipped here, so it ends parsing with a
						// number format error.
						if (ts != null) {
							map.setTimeStamp(Long.parseLong(ts));
						}

						if (!TextUtils.isEmpty(mapType)) {
							map.setType(Integer.parseInt(mapType));
						}
						
						if (!TextUtils.isEmpty(showCursor)) {
							// Only the value 1 turns the flag on; any other number turns it off.
							map.cursorFirstShow = Integer.parseInt(showCursor)==1? true: false;
						}
						
						if (!TextUtils.isEmpty(cursorRevkey)) {
							map.revKeyInCursor = Integer.parseInt(cursorRevkey)==1? true: false;
						}
						
						if (!TextUtils.isEmpty(cursorStep)) {
							map.cursorStep = Integer.parseInt(cursorStep);
							// Values below 10 are raised to 10, so "4" becomes 10, while larger
							// values are kept.
							if(map.cursorStep<10){
								map.cursorStep = 10;
							}
						}
						
						if (!TextUtils.isEmpty(cursorSen)) {
							map.cursorSen = Integer.parseInt(cursorSen);
							if(map.cursorSen <10){
								map.cursorSen = 10;
							}
						}
						
						// A missing or empty flag sets the map flag to 0.
						if(flag != null && flag.length() > 0) {
							map.setFlag(Integer.parseInt(flag));
						} else {
							map.setFlag(0);
						}

					} else if ("key".equals(tag)) {
						TouchData data = new TouchData();

						// The controllerkey, type, focus and flag attributes are required.
						// Integer.parseInt throws NumberFormatException on null, which ends
						// parsing and returns the partial map.
						int controllerKey = Integer.parseInt(parser.getAttributeValue(null, "controllerkey"));
						data.setControllerKey(controllerKey);

						int type = Integer.parseInt(parser.getAttributeValue(null, "type"));
						data.setType(type);

						float touchX = Float.parseFloat(parser.getAttributeValue(null, "touchX"));
						data.setTouchX(touchX);

						float touchY = Float.parseFloat(parser.getAttributeValue(null, "touchY"));
						data.setTouchY(touchY);

						float radius = Float.parseFloat(parser.getAttributeValue(null, "radius"));
						data.setRadius(radius);

						int focus = Integer.parseInt(parser.getAttributeValue(null, "focus"));
						data.setFocus(focus);

						String field = parser.getAttributeValue(null, "field");
						data.setField(field);
						
						int flags = Integer.parseInt(parser.getAttributeValue(null, "flag"));
						data.setFlags(flags);
						
						String brisatoKeycode = parser.getAttributeValue(null, "brisato_keycode");
						
						// Optional attributes leave the TouchData values unset when they are
						// absent or empty.
						if(!TextUtils.isEmpty(brisatoKeycode)) {
							data.setBrisatoKeycode(Integer.parseInt(brisatoKeycode));
						}
						
						String googleKeycode = parser.getAttributeValue(null, "google_keycode");
						
						if(!TextUtils.isEmpty(googleKeycode)) {
							data.setGoogleKeycode(Integer.parseInt(googleKeycode));
						}
						
						String attachKeyCode = parser.getAttributeValue(null, "attach_keycode");
						
						if(!TextUtils.isEmpty(attachKeyCode)) {
							data.setAttachKeycode(Integer.parseInt(attachKeyCode));
						}
						
						String moveSpeedPoint = parser.getAttributeValue(null, "speed_point");
					
						if(moveSpeedPoint!=null && !TextUtils.isEmpty(moveSpeedPoint)) {
							data.setMoveSpeedPoint(Float.parseFloat(moveSpeedPoint));
						}
						
						String moveSpeedStep = parser.getAttributeValue(null, "stick_move_step");
					
						if(moveSpeedStep!=null && !TextUtils.isEmpty(moveSpeedStep)) {
							data.setMoveSpeedStep(Integer.parseInt(moveSpeedStep));
						}
						
						String moveSpeedSen = parser.getAttributeValue(null, "stick_move_sen");
					
						if(moveSpeedSen!=null && !TextUtils.isEmpty(moveSpeedSen)) {
							data.setMoveSpeedSen(Integer.parseInt(moveSpeedSen));
						}
						
						String moveSpeedSlowStep = parser.getAttributeValue(null, "stick_move_step_slow");
						
						if(moveSpeedSlowStep!=null && !TextUtils.isEmpty(moveSpeedSlowStep)) {
							data.setMoveSpeedSlowStep(Integer.parseInt(moveSpeedSlowStep));
						}
						
						String moveSpeedSlowSen = parser.getAttributeValue(null, "stick_move_sen_slow");
						
						if(moveSpeedSlowSen!=null && !TextUtils.isEmpty(moveSpeedSlowSen)) {
							data.setMoveSpeedSlowSen(Integer.parseInt(moveSpeedSlowSen));
						}
						
						GlobalLog.v("GET TOUCH DATA: " + data);
						
						map.addControl(data);
					}
					break;

				case XmlPullParser.END_TAG:

					break;

				default:
					break;
				}
				evenType = parser.next();
			}

		} catch (XmlPullParserException e) {
			map = null;
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * Synchronized on the class, so concurrent loads run one after another. Device entries reach
	 * dmgr even when parsing stops part-way.
	 */
	public static synchronized void loadControllerKeyMap(InputStream is, DeviceMapManager dmgr) {
		if(is==null || dmgr==null) return;
		
		long time1 = SystemClock.uptimeMillis();
		SparseArray<int[]> sa = new SparseArray<int[]>();
		List<DeviceEntry> entryList = new ArrayList<DeviceEntry>();
		try {
			XmlPullParserFactory pullParserFactory;
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(is, "UTF-8");
			int evenType = parser.getEventType();

			// This is the keymap being filled. It is stored under its id when its end tag is
			// reached.
			int putkeyMapId = -1;
			int[] putkeyMap = null;

			while (evenType != XmlPullParser.END_DOCUMENT) {
				String tag = parser.getName();
				switch (evenType) {

				case XmlPullParser.START_DOCUMENT:

					break;

				case XmlPullParser.START_TAG:
					if ("controllerkeymap".equals(tag)) {

						String timeStamp = parser.getAttributeValue(null, "timeStamp");
						String version = parser.getAttributeValue(null, "version");
						GlobalLog.d("LOAD CONTROLLER KEY MAP: " 
								+"TIME: " + timeStamp
								+ "VER: " + version
								);
						
						if(timeStamp != null) {
							dmgr.setTime(Long.parseLong(timeStamp));
						}
						
						if(version != null) {
							dmgr.setVersion(Integer.parseInt(version));
						}
					} else if ("keymap".equals(tag)) {
						// Controller keys 0 to 511 index this table. Keys outside that range, or
						// with a negative keycode, are dropped.
						putkeyMap = new int[512];
						putkeyMapId = Integer.parseInt(parser.getAttributeValue(null, "keymapid"));
						// A negative id leaves the table null, so its key elements are ignored.
						if (putkeyMapId < 0) {
							putkeyMap = null;
						}
					} else if ("key".equals(tag)) {

						if (putkeyMap != null) {
							int controllerkey = Integer.parseInt(parser.getAttributeValue(null, "controllerkey"));
							int action = Integer.parseInt(parser.getAttributeValue(null, "action"));
							// The keycode is the element text. nextText leaves the parser on the
							// end tag of the key element.
							int keycode = Integer.parseInt(parser.nextText());

							if (controllerkey >= 0
									&& controllerkey <putkeyMap.length 
									&& keycode>=0) {
								switch(action) {
								
								// Action 2 stores the keycode unchanged.
								case 2:
									putkeyMap[controllerkey] = keycode;
									break;
								// Action 0 sets bits 8 to 15, so keycode 0x60 becomes 0xff60.
								case 0:
									putkeyMap[controllerkey] = (0xff00) | keycode;
									break;
								// Action 1 keeps only the low byte, so 0x12c becomes 0x2c. Any
								// other action leaves the entry at 0.
								case 1:
									putkeyMap[controllerkey] = (keycode&0xff);
									break;
										
								}
							}
						}
					} else if ("controllermap".equals(tag)) {

						DeviceEntry de = new DeviceEntry();

						String name = parser.getAttributeValue(null, "name");
						String source = parser.getAttributeValue(null, "source");
						String driver = parser.getAttributeValue(null, "driver");
						String type = parser.getAttributeValue(null, "type");
						String addr = parser.getAttributeValue(null, "addr");
						// This is parsed outside the inner try, so a bad keymapid ends the whole
						// load instead of skipping this entry.
						int keymapid = Integer.parseInt(parser.getAttributeValue(null, "keymapid"));

						try {
							de.setDeviceName(name);
							de.setSource(Integer.parseInt(source));
							de.setDriver(Integer.parseInt(driver));
							de.setType(Integer.parseInt(type));
							de.setKeyMapId(keymapid);
							de.setDeviceAddr(addr);

						} catch (Exception e) {
							// skip the invalid device entry and go on with the next event
							break;
						}

						entryList.add(de);
					}
					break;

				case XmlPullParser.END_TAG:
					// The table is stored under the id read at its start tag, even when it is
					// null.
					if ("keymap".equals(tag)) {
						sa.put(putkeyMapId, putkeyMap);
						putkeyMapId = -1;
						putkeyMap = null;
					}
					break;

				default:
					break;
				}
				evenType = parser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Key maps are attached only after the whole document is read, so a controllermap may come
		// before or after its keymap. An unknown id leaves the key map null.
		if (entryList.size() > 0) {
			for (DeviceEntry dtEntry : entryList) {
				if(null!=dtEntry && null==dtEntry.getKeyMap()) {
					int keymapid = dtEntry.getKeyMapId();
					dtEntry.setKeyMap(sa.get(keymapid));
				}
			}
		}

		// This runs even after a parse error, using the entries read so far, which may be none.
		dmgr.updateDeviceList(entryList);

		long time2 = SystemClock.uptimeMillis();
		GlobalLog.d("LOAD CONTROLLER KEY MAP COMP COST TIME: " + (time2 - time1)
				+" ms device size: " 
				+entryList.size()
				);

	}

	/**
	 * Returns the timeStamp of the first controllerkeymap element that has one. Returns 0 for a
	 * null stream, a missing attribute or a parse error.
	 */
	public static long getControllerKeyMapTime(InputStream is) {
		long ret = 0;
		if (is != null) {
			try {
				XmlPullParserFactory pullParserFactory;
				pullParserFactory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = pullParserFactory.newPullParser();

				parser.setInput(is, "UTF-8");
				int evenType = parser.getEventType();

				while (evenType != XmlPullParser.END_DOCUMENT) {
					String tag = parser.getName();
					switch (evenType) {

					case XmlPullParser.START_DOCUMENT:

						break;

					case XmlPullParser.START_TAG:
						if ("controllerkeymap".equals(tag)) {

							String timeStamp = parser.getAttributeValue(null,
									"timeStamp");
							String version = parser.getAttributeValue(null,
									"version");
							GlobalLog.d("GET CONTROLLER KEY MAP: "
									+ "TIME: " + timeStamp
									+ " VER: " + version
									);
							if (timeStamp != null) {
								return Long.parseLong(timeStamp);
							}
						}
						break;

					case XmlPullParser.END_TAG:
						break;

					default:
						break;
					}
					evenType = parser.next();
				}

			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
