package com.lanvevan.gps.utils;

import org.junit.Test;

import static com.lanvevan.gps.utils.DeviceUtil.MOVE_STATUS_MOVE;
import static com.lanvevan.gps.utils.DeviceUtil.MOVE_STATUS_NEVERONLINE;
import static com.lanvevan.gps.utils.DeviceUtil.MOVE_STATUS_OFFLINE;
import static com.lanvevan.gps.utils.DeviceUtil.MOVE_STATUS_OVERSPEED;
import static com.lanvevan.gps.utils.DeviceUtil.MOVE_STATUS_STATIC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The status rules the monitor markers, the device tabs and their counts rest on.
 */
public class DeviceUtilTest {
    private static final long NOW = 1_700_000_000_000L;

    /** Status of a device whose last position is positionAge ms and last heartbeat heartAge ms old. */
    private static int status(long positionAge, long heartAge, int speed, int limit) {
        return DeviceUtil.getStatus(NOW - positionAge, NOW - heartAge, NOW, speed, limit);
    }

    @Test
    public void statusRulesInPriorityOrder() {
        assertEquals(MOVE_STATUS_NEVERONLINE, status(0, 0, -9, 100));
        assertEquals(MOVE_STATUS_OFFLINE, status(0, 1_500_001, 60, 100));
        assertEquals(MOVE_STATUS_MOVE, status(0, 1_500_000, 60, 100));
        assertEquals(MOVE_STATUS_STATIC, status(35_001, 0, 60, 100));
        assertEquals(MOVE_STATUS_MOVE, status(35_000, 0, 60, 100));
        assertEquals(MOVE_STATUS_STATIC, status(0, 0, 4, 100));
        assertEquals(MOVE_STATUS_MOVE, status(0, 0, 5, 100));
        assertEquals(MOVE_STATUS_MOVE, status(0, 0, 100, 100));
        assertEquals(MOVE_STATUS_OVERSPEED, status(0, 0, 101, 100));
    }

    @Test
    public void statusStringGivesLocationBatterySignalAndAcc() {
        DeviceStatusResultDto on = DeviceUtil.analyzerStatus("018504EB");
        assertTrue(on.isLocated);
        assertEquals(85, on.battery);
        assertEquals(4, on.gsm);
        assertEquals(1, on.accStatus);
        assertEquals(0, DeviceUtil.analyzerStatus("019005EA").accStatus);
        // "E8" ends in bits 00: no ACC line on the marker.
        assertEquals(-1, DeviceUtil.analyzerStatus("019005E8").accStatus);
    }
}
