/*
 * Builds an outgoing location request from one scan result: the GPS fix, serving and neighbouring
 * cells, Wi-Fi and Bluetooth scans, recent track points, history cells and history location
 * contexts, plus device and SDK identity strings. buildRequest is the entry point; it sets the
 * identity fields and then calls each fill method in turn on the same request object. Every fill
 * method catches its own exceptions, so a failing section is logged and skipped while the others
 * still run. The static comparators, context bytes and lazily read config flag are shared by all
 * calls.
 */
package unnamed;

import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.aps.protocol.aps.request.model.fields.GpsMocking;
import com.autonavi.aps.protocol.aps.request.model.fields.GpsType;
import com.autonavi.aps.protocol.aps.request.model.fields.HisLocCtxs;
import com.autonavi.aps.protocol.aps.request.model.fields.InfType;
import com.autonavi.aps.protocol.aps.request.model.fields.bluetooth.Bluetooths;
import com.autonavi.aps.protocol.aps.request.model.fields.cell.HistoryCells;
import com.autonavi.aps.protocol.aps.request.model.fields.cell.NewApiCells;
import com.autonavi.aps.protocol.aps.request.model.fields.context.TrackPoints;
import com.autonavi.aps.protocol.aps.request.model.fields.wifi.NbWifis;
import com.autonavi.aps.protocol.aps.response.model.vo.fields.Retype;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public abstract class RequestDataBuilder {
   /**
    * Shared comparator instances; fillWifis and fillBluetooths choose between them by the
    * configured sort mode, and the lists are sorted in place with them.
    */
   public static final MultiComparator wifiSortByTime = new MultiComparator(6);
   public static final MultiComparator wifiSortByRssi = new MultiComparator(5);
   public static final MultiComparator btSortByRssi = new MultiComparator(1);
   public static final MultiComparator btSortByTime = new MultiComparator(4);
   /**
    * Static and shared by every request; buildRequest reads it once into a local, and when it is
    * null the context field is set to null.
    */
   public static byte[] contextBytes = null;
   /**
    * Stays null until the first LTE or NR cell is encoded, then holds the "newapicol" config value
    * (default false) for the life of the process.
    */
   public static Boolean newApiColEnabled;

   // Values outside the byte range are replaced by the fallback.
   public static byte getByte(int value, int fallback) {
      // For example, getByte(-70, 127) gives -70, while getByte(200, 127) and getByte(-200, 127)
      // both give 127.
      return value > 127 ? (byte)fallback : (value < -128 ? (byte)fallback : (byte)value);
   }

   /**
    * The GPS type is reset to None first, so it stays None when there is no last location or the
    * location check fails.
    */
   public static void fillGpsFields(com.autonavi.aps.protocol.aps.request.model.a.a request) {
      request.a(GpsType.None);
      AmapLocation location = RecentLocations.getInstance().getLastLocation();
      if (AmapLocation.h(location)) {
         request.a(GpsMocking.fromByte((byte)location.s));
         double coordinate = location.g;
         // Rounds to five decimal places: 39.9087654 times 100000 gives 3990876.54, which rounds
         // to 3990877 and comes back as 39.90877.
         request.a(Math.round(coordinate * 100000.0D) / 100000.0D);
         coordinate = location.f;
         request.b(Math.round(coordinate * 100000.0D) / 100000.0D);
         // Each float value is rounded and then cast to short, so only its low 16 bits are kept.
         request.a((short)Math.round(location.k));
         request.b((short)Math.round(location.i));
         request.c((short)Math.round(location.j));
         request.d((short)Math.round(location.h));
      }
   }

   /**
    * Does nothing unless the result has a positive Bluetooth scan time and a non-empty device
    * list; the result's own list is re-sorted in place.
    */
   public static void fillBluetooths(com.autonavi.aps.protocol.aps.request.model.a.a request, LocationResult result) {
      if (result.bluetoothScanTime > 0L) {
         if (result.bluetoothDevices.size() > 0) {
            try {
               ArrayList devices = result.bluetoothDevices;
               // Mode "mix" sorts by the btSortByRssi comparator; any other mode uses
               // btSortByTime.
               Collections.sort(devices, SdkConfig.bluetoothSortMode.equals("mix") ? btSortByRssi : btSortByTime);
               // At most 50 devices are taken from the head of the sorted list; entries that are
               // not BluetoothScan instances are skipped but still use up one of the 50 places.
               int count = Math.min(50, devices.size());
               if (count > 0) {
                  Bluetooths bluetooths = new Bluetooths();
                  long now = SystemClock.elapsedRealtime();

                  for(int i = 0; i < count; ++i) {
                     BluetoothDeviceInfo device = (BluetoothDeviceInfo)devices.get(i);
                     if (device instanceof BluetoothScan) {
                        BluetoothScan scan = (BluetoothScan)device;
                        Bluetooths.a item = new Bluetooths.a();
                        item.a(scan.name);
                        item.a(scan.type);
                        item.b(scan.uuid);
                        // An RSSI outside -128..127 is sent as 127.
                        item.a(getByte(scan.rssi, 127));
                        if (SdkConfig.bluetoothSortMode.equals("mix")) {
                           // Only "mix" mode sends an age, in whole seconds on the
                           // elapsed-realtime clock; other modes send 0.
                           item.c((int)((now - scan.systemTickTime) / 1000L));
                        } else {
                           item.c(0);
                        }

                        item.b(scan.txPower);
                        item.d(scan.distance);
                        item.e(scan.connected ? 1 : 0);
                        item.f(scan.major);
                        item.g(scan.minor);

                        try {
                           // If the MAC cannot be converted, the item is still added, just without
                           // a MAC.
                           com.autonavi.aps.protocol.aps.request.model.fields.wifi.a mac = new com.autonavi.aps.protocol.aps.request.model.fields.wifi.a(WifiScan.macToString(scan.mac));
                           item.a(mac);
                        } catch (Exception ignored) {
                        }

                        bluetooths.add(item);
                     }
                  }

                  request.a(bluetooths);
               }
            } catch (Exception e) {
               Logger.error("RequestDataBuilder", e);
            }

         }
      }
   }

   /**
    * Fields are set in a fixed order inside one try block, so an exception thrown directly here
    * leaves every later field unset. Exceptions inside the fill methods are caught there and do
    * not stop this sequence.
    */
   public static void buildRequest(com.autonavi.aps.protocol.aps.request.model.a.a request, LocationResult result, byte[] extraData, List historyLocations, String requestTag, boolean primaryFlag, boolean secondaryFlag, boolean includeExtraData, int trackCount) {
      try {
         // The two caller flags fill the first two slots of the flags field; the other two are
         // always false.
         com.autonavi.aps.protocol.aps.request.model.fields.b flags = new com.autonavi.aps.protocol.aps.request.model.fields.b();
         flags.a(primaryFlag);
         flags.b(secondaryFlag);
         flags.c(false);
         flags.d(false);
         request.a(flags);
         request.a(SdkConfig.product);
         request.b(SdkConfig.productVersion);
         request.c(SdkConfig.license);
         request.d(null);
         request.e(SdkConfig.getAppKey());
         request.f("android".concat(SdkConfig.getOsVersion()));
         request.g(null);
         String[] deviceInfo = SdkConfig.getDeviceInfo();
         String deviceText = "";
         // With at least three entries the text is entry 2, then entry 0, a comma and the device
         // extra; otherwise an empty string is sent.
         if (deviceInfo.length >= 3) {
            deviceText = deviceInfo[2] + deviceInfo[0] + "," + SdkConfig.getDeviceExtra();
         }

         request.h(deviceText);
         request.i("");
         request.j("");

         try {
            String mac = "";
            if (StringUtils.isEmpty("")) {
               mac = "00:00:00:00:00:00";
            }

            com.autonavi.aps.protocol.aps.request.model.fields.wifi.a macField = new com.autonavi.aps.protocol.aps.request.model.fields.wifi.a();
            macField.a(mac);
            request.a(macField);
         } catch (Exception e) {
            Logger.error("RequestDataBuilder", e);
         }

         request.l(SdkConfig.getPackageName());
         request.m(SdkConfig.appName);
         request.n(requestTag);
         request.k(SdkConfig.getDeviceId());
         request.r(NetworkInterfaceInfo.getInfName());
         request.a(InfType.fromByte((byte)NetworkInterfaceInfo.getInfType()));
         fillGpsFields(request);
         fillCells(request, result);
         fillWifis(request, result);
         fillBluetooths(request, result);
         // trackCount decides how many recent locations are asked for; fillTrackPoints then caps
         // the list at 127.
         fillTrackPoints(request, RecentLocations.getInstance().getTrackLocations(trackCount));
         request.s(null);
         com.autonavi.aps.protocol.aps.request.model.fields.context.b contextField = new com.autonavi.aps.protocol.aps.request.model.fields.context.b();
         // Reading the static into a local means the null check and the use see the same array
         // even if another thread replaces it in between.
         byte[] context = contextBytes;
         if (context != null) {
            contextField.a(context);
            request.a(contextField);
         } else {
            request.a((com.autonavi.aps.protocol.aps.request.model.fields.context.b)null);
         }

         com.autonavi.aps.protocol.aps.request.model.fields.context.c logField = new com.autonavi.aps.protocol.aps.request.model.fields.context.c();
         LogBuffer logBuffer = LogBuffer.INSTANCE;
         String logText;
         // The buffer is read and cleared under its own lock, so text appended by other threads
         // holding that lock is either in this request or left for the next one, and is never sent
         // twice.
         synchronized(logBuffer) {
            logText = logBuffer.toString();
            logBuffer.clear();
         }

         if (!StringUtils.isEmpty(logText)) {
            // getBytes() with no argument encodes with the platform default charset.
            logField.a(logText.getBytes());
            request.a(logField);
         } else {
            request.a((com.autonavi.aps.protocol.aps.request.model.fields.context.c)null);
         }

         // extraData is attached only when includeExtraData is true; otherwise the field is
         // cleared to null even if data was passed.
         if (includeExtraData) {
            request.a(extraData);
         } else {
            request.a((byte[])null);
         }

         fillHistoryCells(request, result);
         request.o("");
         fillHisLocCtxs(request, historyLocations);
         request.p(SdkConfig.getSdkVersion());
      } catch (Exception e) {
         Logger.error("RequestDataBuilder", e);
      }

   }

   /**
    * Encodes up to 127 locations in list order, with two coordinates, an accuracy, a result type
    * and an age for each one.
    */
   public static void fillTrackPoints(com.autonavi.aps.protocol.aps.request.model.a.a request, ArrayList locations) {
      try {
         // This only checks that the clock holder is set; a null throws, the catch logs it and no
         // track points are added. The time itself comes from System.currentTimeMillis.
         Objects.requireNonNull(AppContextHolder.clock);
         long now = System.currentTimeMillis();
         int count = Math.min(127, locations.size());
         if (count > 0) {
            TrackPoints points = new TrackPoints();

            for(int i = 0; i < count; ++i) {
               AmapLocation location = (AmapLocation)locations.get(i);
               TrackPoints.a point = new TrackPoints.a();
               point.a(location.g);
               point.b(location.f);
               int accuracy = Math.round(location.k);
               if (accuracy < 0) {
                  accuracy = 0;
               } else if (accuracy > 65535) {
                  accuracy = 65535;
               }

               point.a((short)accuracy);
               // Only AmapLocationData carries its own result type; any other location is sent
               // with "100".
               point.a(Retype.fromString(location instanceof AmapLocationData ? ((AmapLocationData)location).retype : "100"));
               // Age in whole seconds against the wall clock, clamped to 0..65535 in the same way
               // as the accuracy; a timestamp in the future gives 0.
               int age = (int)((now - location.d) / 1000L);
               if (age < 0) {
                  age = 0;
               } else if (age > 65535) {
                  age = 65535;
               }

               point.b((short)age);
               points.add(point);
            }

            request.a(points);
         }
      } catch (Exception e) {
         Logger.error("RequestDataBuilder", e);
      }

   }

   /**
    * Sends the connected access point, if there is one, and then up to 25 scanned access points,
    * or up to 50 in "age" mode. In that mode an oversized list is first cut down by age buckets.
    * The result's Wi-Fi list is sorted, and may be replaced, in place.
    */
   public static void fillWifis(com.autonavi.aps.protocol.aps.request.model.a.a request, LocationResult result) {
      MultiComparator sorter = wifiSortByTime;

      try {
         boolean sortByAge = SdkConfig.wifiSortMode.equals("age");
         int maxCount = 25;
         if (sortByAge) {
            maxCount = 50;
         }

         Objects.requireNonNull(AppContextHolder.clock);
         long now = System.currentTimeMillis();
         WifiScan connected = result.connectedWifi;
         long connectedMac = 0L;
         if (connected != null) {
            connectedMac = connected.mac;
         }

         // A MAC of 0, or no connected Wi-Fi at all, means no connected-AP field is sent.
         if (connectedMac != 0L) {
            com.autonavi.aps.protocol.aps.request.model.fields.wifi.b connectedField = new com.autonavi.aps.protocol.aps.request.model.fields.wifi.b();
            com.autonavi.aps.protocol.aps.request.model.fields.wifi.a macField = new com.autonavi.aps.protocol.aps.request.model.fields.wifi.a();
            macField.a(WifiScan.macToString(connectedMac));
            connectedField.a(macField);
            // An RSSI outside the byte range is sent as -113.
            connectedField.a(getByte(result.connectedWifi.rssi, -113));
            connectedField.a(result.connectedWifi.ssid);
            connectedField.a((int)((now - result.connectedWifi.timestamp) / 1000L));
            // These checks only confirm that the providers exist; the values are read from the
            // WifiStateHelper and CellCache singletons.
            Objects.requireNonNull((WifiStateHelper)AppContextHolder.providers.wifiProvider());
            connectedField.a(WifiStateHelper.INSTANCE.getWifiState());
            Objects.requireNonNull((CellProviderHolder)AppContextHolder.providers.cellProvider());
            connectedField.a((short)CellCache.INSTANCE.getState());
            request.a(connectedField);
         }

         if (result.wifiList.size() > 0) {
            ArrayList wifiList = result.wifiList;
            if (sortByAge) {
               Collections.sort(wifiList, wifiSortByRssi);
               // Age in seconds of whichever entry the RSSI sort put first; the bucketing below
               // measures every entry against this age.
               int newestAge = (int)((now - ((WifiScan)wifiList.get(0)).timestamp) / 1000L);
               // Bucketing only runs when there are more scans than slots; a smaller list keeps
               // its RSSI order.
               if (wifiList.size() > maxCount) {
                  // Group the scans that are at most 5 seconds older than the first one by their age.
                  TreeMap byAge = new TreeMap(new MultiComparator(0));
                  int size = wifiList.size();

                  for(int i = 0; i < size; ++i) {
                     WifiScan wifi = (WifiScan)wifiList.get(i);
                     int age = (int)((now - wifi.timestamp) / 1000L);
                     // An entry is kept if it is at most 5 seconds older than the first entry;
                     // entries younger than it give a negative difference and are also kept.
                     if (age - newestAge <= 5) {
                        List group = (List)byAge.get(age);
                        if (group == null) {
                           group = new ArrayList();
                        }

                        group.add(wifi);
                        byAge.put(age, group);
                     }
                  }

                  ArrayList selected = new ArrayList();

                  // Buckets are visited in key order. Each whole bucket is added while it fits
                  // into the slots left; the first bucket that does not fit is sampled and then
                  // the loop stops.
                  for(Map.Entry entry : (Set<Map.Entry>)byAge.entrySet()) {
                     List group = (List)entry.getValue();
                     if (group.size() <= maxCount - selected.size()) {
                        selected.addAll((Collection)entry.getValue());
                        continue;
                     }

                     // This point is reached only when the bucket is larger than the slots left,
                     // so the sampling branch below is the one taken and fits stays false.
                     Collections.sort(group, sorter);
                     int remaining = maxCount - selected.size();
                     ArrayList sampled = new ArrayList();
                     boolean fits = false;

                     // Pick evenly spaced entries of the group to fill the remaining slots.
                     try {
                        int groupSize = group.size();
                        if (groupSize <= remaining) {
                           fits = true;
                        } else {
                           // With 10 entries and 4 slots the step is 2.5, and the picks are
                           // (int)0, 2.5, 5.0 and 7.5, which gives indices 0, 2, 5 and 7.
                           double step = 1.0D * groupSize / remaining;

                           for(int i = 0; i < remaining; ++i) {
                              int pick = (int)(i * step);
                              if (pick >= groupSize) {
                                 break;
                              }

                              sampled.add(group.get(pick));
                           }
                        }
                     } catch (Exception e) {
                        Logger.error("RequestDataBuilder", e);
                     }

                     if (!fits) {
                        group = sampled;
                     }

                     if (group.size() > 0) {
                        selected.addAll(group);
                     }
                     break;
                  }

                  // The result's list is replaced in place by the selection, so callers that hold
                  // it afterwards see the reduced list.
                  wifiList.clear();
                  wifiList.addAll(selected);
               }
            } else {
               // Outside "age" mode the list is sorted with the wifiSortByTime comparator and no
               // bucketing is done.
               Collections.sort(wifiList, sorter);
            }

            int count = Math.min(maxCount, wifiList.size());
            if (count > 0) {
               NbWifis wifis = new NbWifis();

               for(int i = 0; i < count; ++i) {
                  WifiScan wifi = (WifiScan)wifiList.get(i);
                  if (wifi != null) {
                     NbWifis.a item = new NbWifis.a();
                     com.autonavi.aps.protocol.aps.request.model.fields.wifi.a mac = new com.autonavi.aps.protocol.aps.request.model.fields.wifi.a(WifiScan.macToString(wifi.mac));
                     item.a(mac);
                     item.a((int)((now - wifi.timestamp) / 1000L));
                     item.a((short)wifi.frequency);
                     item.a(getByte(wifi.rssi, -113));
                     // In "age" mode only the first 10 entries carry an SSID; in the other mode
                     // every entry does.
                     if (!sortByAge || i < 10) {
                        String ssid = wifi.ssid;
                        String name;
                        if (!StringUtils.isEmpty(ssid)) {
                           // Every '*' is replaced by '.'. If the result is 32 or more UTF-8
                           // bytes, or cannot be encoded, the entry's index is sent instead, so a
                           // long SSID at index 3 becomes "3".
                           name = ssid.replace("*", ".");

                           try {
                              if (name.getBytes("UTF-8").length >= 32) {
                                 name = String.valueOf(i);
                              }
                           } catch (Exception e) {
                              name = String.valueOf(i);
                           }
                        } else {
                           name = "";
                        }

                        item.a(name);
                     }

                     wifis.add(item);
                  }
               }

               Objects.requireNonNull(AppContextHolder.clock);
               // The age of the whole scan, in seconds on the elapsed-realtime clock, measured
               // from the result's scan time.
               wifis.setMacsAge((int)((SystemClock.elapsedRealtime() - result.wifiScanElapsedTime) / 1000L));
               request.a(wifis);
            }
         }
      } catch (Exception e) {
         Logger.error("RequestDataBuilder", e);
      }

   }

   /**
    * Does nothing for a null or empty list; otherwise encodes up to 127 entries in list order.
    */
   public static void fillHisLocCtxs(com.autonavi.aps.protocol.aps.request.model.a.a request, List historyLocations) {
      try {
         if (historyLocations != null && historyLocations.size() > 0) {
            Objects.requireNonNull(AppContextHolder.clock);
            long now = System.currentTimeMillis();
            int count = Math.min(127, historyLocations.size());
            HisLocCtxs contexts = new HisLocCtxs();

            for(int i = 0; i < count; ++i) {
               HisLocCtxs.a item = new HisLocCtxs.a();
               HistoryLocation location = (HistoryLocation)historyLocations.get(i);
               item.a((int)((now - location.time) / 1000L));
               // E7 values are divided by 10^7 and rounded to five decimals: 399087654 becomes
               // 39.9087654 and then 39.90877.
               double coordinate = Math.round(location.latitudeE7 / 1.0E7D * 100000.0D) / 100000.0D;
               item.a(coordinate);
               coordinate = Math.round(location.longitudeE7 / 1.0E7D * 100000.0D) / 100000.0D;
               item.b(coordinate);
               item.b(location.accuracy);
               item.a(new HisLocCtxs.a.a_2(location.contextType, location.contextKey, location.contextValue));
               contexts.add(item);
            }

            request.a(contexts);
         }
      } catch (Exception e) {
         Logger.error("RequestDataBuilder", e);
      }

   }

   /**
    * Handles the result's cell list. GSM and CDMA cells that are not marked fromNewApi are set on
    * the request as single serving-cell fields; every other known cell type is collected into one
    * NewApiCells list. Types it does not know are skipped.
    */
   public static void fillCells(com.autonavi.aps.protocol.aps.request.model.a.a request, LocationResult result) {
      try {
         Objects.requireNonNull(AppContextHolder.clock);
         long now = System.currentTimeMillis();
         // The radio info is set only when it is non-empty; otherwise the field is left as it was.
         if (!StringUtils.isEmpty(result.radioInfo)) {
            request.q(result.radioInfo);
         }

         // The 127 cap counts every entry, including serving cells and skipped types, not just the
         // ones added to the list.
         int count = Math.min(127, result.cells.size());
         if (count > 0) {
            NewApiCells cells = new NewApiCells();

            for(int i = 0; i < count; ++i) {
               CellInfo cell = (CellInfo)result.cells.get(i);
               long updateTime = cell.updateTime;
               int age;
               // A negative update time means the cell has no timestamp, so age 0 is sent.
               if (updateTime >= 0L) {
                  age = (int)((now - updateTime) / 1000L);
               } else {
                  age = 0;
               }

               Object item;
               if (cell instanceof GsmCellInfo) {
                  GsmCellInfo gsm = (GsmCellInfo)cell;
                  if (!gsm.fromNewApi) {
                     com.autonavi.aps.protocol.aps.request.model.fields.cell.b servingCell = new com.autonavi.aps.protocol.aps.request.model.fields.cell.b();
                     int mcc = 0;

                     try {
                        // An MCC or MNC that does not parse as an integer, or is null, is sent as
                        // 0; the same holds for every cell type below.
                        mcc = Integer.parseInt(gsm.mcc);
                     } catch (Exception ignored) {
                     }

                     servingCell.a(mcc);
                     int mnc = 0;

                     try {
                        mnc = Integer.parseInt(gsm.mnc);
                     } catch (Exception ignored) {
                     }

                     servingCell.b(mnc);
                     servingCell.c(gsm.lac);
                     servingCell.d(gsm.cid);
                     // A signal strength outside the byte range is sent as 99 for every cell type.
                     servingCell.a(getByte(gsm.signalStrength, 99));
                     servingCell.e(age);
                     request.a(servingCell);
                     // Skips the shared cells.add below, because this serving cell was set
                     // directly on the request.
                     continue;
                  }

                  NewApiCells.c gsmCell = new NewApiCells.c();
                  item = gsmCell;
                  gsmCell.a(gsm.registered);
                  gsmCell.e(age);
                  gsmCell.d(gsm.cid);
                  gsmCell.c(gsm.lac);
                  int mcc = 0;

                  try {
                     mcc = Integer.parseInt(gsm.mcc);
                  } catch (Exception ignored) {
                  }

                  gsmCell.a(mcc);
                  int mnc = 0;

                  try {
                     mnc = Integer.parseInt(gsm.mnc);
                  } catch (Exception ignored) {
                  }

                  gsmCell.b(mnc);
                  gsmCell.a(getByte(gsm.signalStrength, 99));
                  gsmCell.f(gsm.arfcn);
                  gsmCell.g(gsm.bsic);
                  gsmCell.h(gsm.timingAdvance);
               } else if (cell instanceof CdmaCellInfo) {
                  CdmaCellInfo cdma = (CdmaCellInfo)cell;
                  if (!cdma.fromNewApi) {
                     com.autonavi.aps.protocol.aps.request.model.fields.cell.a servingCell = new com.autonavi.aps.protocol.aps.request.model.fields.cell.a();
                     servingCell.d(cdma.baseStationId);
                     servingCell.f(cdma.latitude);
                     servingCell.e(cdma.longitude);
                     int mcc = 0;

                     try {
                        mcc = Integer.parseInt(cdma.mcc);
                     } catch (Exception ignored) {
                     }

                     servingCell.a(mcc);
                     servingCell.c(cdma.networkId);
                     servingCell.b(cdma.systemId);
                     servingCell.a(getByte(cdma.signalStrength, 99));
                     servingCell.g(age);
                     request.a(servingCell);
                     continue;
                  }

                  NewApiCells.b cdmaCell = new NewApiCells.b();
                  item = cdmaCell;
                  cdmaCell.a(cdma.registered);
                  int mcc = 0;

                  try {
                     mcc = Integer.parseInt(cdma.mcc);
                  } catch (Exception ignored) {
                  }

                  cdmaCell.a(mcc);
                  cdmaCell.b(cdma.systemId);
                  cdmaCell.c(cdma.networkId);
                  cdmaCell.d(cdma.baseStationId);
                  cdmaCell.g(age);
                  cdmaCell.a(getByte(cdma.signalStrength, 99));
                  cdmaCell.f(cdma.latitude);
                  cdmaCell.e(cdma.longitude);
               } else if (cell instanceof WcdmaCellInfo) {
                  WcdmaCellInfo wcdma = (WcdmaCellInfo)cell;
                  NewApiCells.f wcdmaCell = new NewApiCells.f();
                  item = wcdmaCell;
                  wcdmaCell.a(wcdma.registered);
                  int mcc = 0;

                  try {
                     mcc = Integer.parseInt(wcdma.mcc);
                  } catch (Exception ignored) {
                  }

                  wcdmaCell.a(mcc);
                  int mnc = 0;

                  try {
                     mnc = Integer.parseInt(wcdma.mnc);
                  } catch (Exception ignored) {
                  }

                  wcdmaCell.b(mnc);
                  wcdmaCell.c(wcdma.lac);
                  wcdmaCell.d(wcdma.cid);
                  wcdmaCell.e(age);
                  wcdmaCell.a(getByte(wcdma.signalStrength, 99));
                  wcdmaCell.f(wcdma.psc);
                  wcdmaCell.g(wcdma.uarfcn);
               } else if (cell instanceof LteCellInfo) {
                  LteCellInfo lte = (LteCellInfo)cell;
                  NewApiCells.d lteCell = new NewApiCells.d();
                  item = lteCell;
                  lteCell.a(lte.registered);
                  int mcc = 0;

                  try {
                     mcc = Integer.parseInt(lte.mcc);
                  } catch (Exception ignored) {
                  }

                  lteCell.a(mcc);
                  int mnc = 0;

                  try {
                     mnc = Integer.parseInt(lte.mnc);
                  } catch (Exception ignored) {
                  }

                  lteCell.b(mnc);
                  lteCell.c(lte.tac);
                  lteCell.d(lte.ci);
                  lteCell.e(age);
                  lteCell.a(getByte(lte.signalStrength, 99));
                  lteCell.f(lte.pci);
                  lteCell.g(lte.earfcn);
                  int rsrp = lte.rsrp;
                  int rsrq = lte.rsrq;
                  int rssnr = lte.rssnr;
                  int quality = lte.signalQuality;
                  int packed = lte.packedSignal;
                  // Read once from the config store and cached in the static; NR cells reuse the
                  // same value.
                  if (newApiColEnabled == null) {
                     newApiColEnabled = ConfigStore.INSTANCE.getBoolean("newapicol", false);
                  }

                  // When the flag is off, the cell's own packedSignal is sent unchanged.
                  if (newApiColEnabled) {
                     // Clamp each value, shift it to a positive range and pack the four into one int.
                     if (rsrp < -140) {
                        rsrp = -141;
                     } else if (rsrp > -43) {
                        rsrp = -42;
                     }

                     // In range, RSRP -140..-43 maps to 2..99; below the range it gives 1 and
                     // above it gives 100, so every field fits in one byte. For example, RSRP
                     // -100, RSRQ -10, RSSNR 5 and quality 50 give bytes 42, 36, 37 and 52.
                     rsrp += 142;
                     if (rsrq < -44) {
                        rsrq = -45;
                     } else if (rsrq > 3) {
                        rsrq = 4;
                     }

                     // RSRQ -44..3 maps to 2..49; values below give 1, values above give 50.
                     rsrq += 46;
                     if (rssnr < -30) {
                        rssnr = -31;
                     } else if (rssnr > 40) {
                        rssnr = 41;
                     }

                     // RSSNR -30..40 maps to 2..72; values below give 1, values above give 73.
                     rssnr += 32;
                     if (quality < 0) {
                        quality = -1;
                     } else if (quality > 99) {
                        quality = 100;
                     }

                     // Quality 0..99 maps to 2..101; values below give 1, values above give 102.
                     quality += 2;
                     // RSRP goes in the top byte, then RSRQ, RSSNR and quality in the lowest byte.
                     packed = rsrp << 24 | rsrq << 16 | rssnr << 8 | quality;
                  }

                  lteCell.h(packed);
               } else {
                  if (!(cell instanceof NrCellInfo)) {
                     continue;
                  }

                  NrCellInfo nr = (NrCellInfo)cell;
                  NewApiCells.e nrCell = new NewApiCells.e();
                  item = nrCell;
                  nrCell.a(nr.registered);
                  int mcc = 0;

                  try {
                     mcc = Integer.parseInt(nr.mcc);
                  } catch (Exception ignored) {
                  }

                  nrCell.a(mcc);
                  int mnc = 0;

                  try {
                     mnc = Integer.parseInt(nr.mnc);
                  } catch (Exception ignored) {
                  }

                  nrCell.b(mnc);
                  nrCell.d(age);
                  nrCell.c(nr.tac);
                  nrCell.a(nr.nci);
                  nrCell.a(getByte(nr.signalStrength, 99));
                  nrCell.e(nr.pci);
                  nrCell.f(nr.nrarfcn);
                  int ssRsrp = nr.ssRsrp;
                  int ssRsrq = nr.ssRsrq;
                  int quality = nr.signalQuality;
                  if (newApiColEnabled == null) {
                     newApiColEnabled = ConfigStore.INSTANCE.getBoolean("newapicol", false);
                  }

                  int packed;
                  if (!newApiColEnabled) {
                     // When the flag is off, the NR packed value is Integer.MAX_VALUE instead of a
                     // value taken from the cell.
                     packed = Integer.MAX_VALUE;
                  } else {
                     // Clamp each value, shift it to a positive range and pack the three into one int.
                     if (ssRsrp < -140) {
                        ssRsrp = -141;
                     } else if (ssRsrp > 100) {
                        ssRsrp = -42;
                     }

                     // Values below -140 give 1 and values above 100 give 100; every value in
                     // between is shifted by 142, so -100 gives 42 and 100 gives 242.
                     ssRsrp += 142;
                     if (ssRsrq < -23) {
                        ssRsrq = -24;
                     } else if (ssRsrq > 100) {
                        ssRsrq = 101;
                     }

                     // SS-RSRQ -23..100 maps to 2..125; values below give 1, values above give
                     // 126.
                     ssRsrq += 25;
                     if (quality < 0) {
                        quality = -1;
                     } else if (quality > 97) {
                        quality = 98;
                     }

                     // Quality 0..97 maps to 2..99; values below give 1, values above give 100.
                     quality += 2;
                     // Three bytes: SS-RSRP in bits 16-23, SS-RSRQ in bits 8-15 and quality in the
                     // lowest byte.
                     packed = ssRsrp << 16 | ssRsrq << 8 | quality;
                  }

                  nrCell.g(packed);
               }

               cells.add(item);
            }

            request.a(cells);
         }
      } catch (Exception e) {
         Logger.error("RequestDataBuilder", e);
      }

   }

   /**
    * Encodes up to 127 history cells, each with its area and cell identifiers, a flag set to false
    * and an age; entries of an unknown type are skipped.
    */
   public static void fillHistoryCells(com.autonavi.aps.protocol.aps.request.model.a.a request, LocationResult result) {
      try {
         ArrayList historyCells = result.historyCells;
         int count = Math.min(127, historyCells.size());
         if (count > 0) {
            HistoryCells cells = new HistoryCells();

            for(int i = 0; i < count; ++i) {
               CellInfo cell = (CellInfo)historyCells.get(i);
               Objects.requireNonNull(AppContextHolder.clock);
               // Unlike fillCells, the age here is measured on the elapsed-realtime clock from the
               // cell's elapsedTime, in whole seconds.
               int age = (int)((SystemClock.elapsedRealtime() - cell.elapsedTime) / 1000L);
               Object item;
               if (cell instanceof GsmCellInfo) {
                  GsmCellInfo gsm = (GsmCellInfo)cell;
                  HistoryCells.b gsmCell = new HistoryCells.b();
                  gsmCell.a(false);
                  gsmCell.a(gsm.lac);
                  gsmCell.b(gsm.cid);
                  gsmCell.c(age);
                  item = gsmCell;
               } else if (cell instanceof CdmaCellInfo) {
                  CdmaCellInfo cdma = (CdmaCellInfo)cell;
                  HistoryCells.a cdmaCell = new HistoryCells.a();
                  cdmaCell.a(false);
                  cdmaCell.a(cdma.systemId);
                  cdmaCell.b(cdma.networkId);
                  cdmaCell.c(cdma.baseStationId);
                  cdmaCell.d(age);
                  item = cdmaCell;
               } else if (cell instanceof WcdmaCellInfo) {
                  WcdmaCellInfo wcdma = (WcdmaCellInfo)cell;
                  HistoryCells.e wcdmaCell = new HistoryCells.e();
                  wcdmaCell.a(false);
                  wcdmaCell.a(wcdma.lac);
                  wcdmaCell.b(wcdma.cid);
                  wcdmaCell.c(age);
                  item = wcdmaCell;
               } else if (cell instanceof LteCellInfo) {
                  LteCellInfo lte = (LteCellInfo)cell;
                  HistoryCells.c lteCell = new HistoryCells.c();
                  lteCell.a(false);
                  lteCell.a(lte.tac);
                  lteCell.b(lte.ci);
                  lteCell.c(age);
                  item = lteCell;
               } else {
                  // The cap was already applied, so a skipped entry still uses up one of the 127
                  // places.
                  if (!(cell instanceof NrCellInfo)) {
                     continue;
                  }

                  NrCellInfo nr = (NrCellInfo)cell;
                  HistoryCells.d nrCell = new HistoryCells.d();
                  nrCell.a(false);
                  nrCell.a(nr.tac);
                  nrCell.a(nr.nci);
                  nrCell.b(age);
                  item = nrCell;
               }

               cells.add(item);
            }

            request.a(cells);
         }
      } catch (Exception e) {
         Logger.error("RequestDataBuilder", e);
      }

   }
}
