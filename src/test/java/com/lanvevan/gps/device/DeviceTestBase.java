package com.lanvevan.gps.device;

import android.os.SystemClock;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.R;
import com.lanvevan.gps.model.CustomerDeviceAdnGpsEntry;
import com.lanvevan.gps.ui.Device.DeviceActivity;
import com.lanvevan.gps.ui.base.BaseFragment;
import com.lanvevan.gps.ui.common.MainActivity;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the device screen as the user does. The fragments' polls and playback steps check
 * System.currentTimeMillis against Handler delays, so their package is instrumented and its clock
 * is the looper's, set to the wall clock before each test (as on a device, where both advance
 * together).
 */
@Config(instrumentedPackages = "com.lanvevan.gps.ui.fragment.")
public abstract class DeviceTestBase extends AppTestBase {
    @Before
    public void syncClock() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /**
     * Lets the replies still on their way arrive now: a reply reaching the next test finds its
     * server reset, and its 10002 would open the login screen in the middle of that test.
     */
    @After
    public void settleRequests() {
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        idleUntil(() -> dispatcher.runningCallsCount() == 0);
    }

    /** Logs in as the fleet customer and taps the device in the device list of the home screen. */
    protected static ActivityController<DeviceActivity> openFromDeviceList(String deviceName) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, login("fleet", "fleet123")).setup();
        ExpandableListView list = main.get().findViewById(R.id.listview);
        idleUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 1);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((CustomerDeviceAdnGpsEntry.RecordBean.DataBean) adapter.getChild(g, c)).getDevicename().equals(deviceName)) {
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    main.pause().stop();
                    return Robolectric.buildActivity(DeviceActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
                }
            }
        }
        throw new AssertionError("no device " + deviceName);
    }

    /** The fragment of the device screen's tab (fragment1..4), once the device has loaded. */
    @SuppressWarnings("unchecked")
    protected static <T extends BaseFragment> T tab(DeviceActivity activity, int fragmentId) {
        T fragment = (T) activity.getFragmentManager().findFragmentById(fragmentId);
        idleUntil(() -> fragment.mDeviceEntry != null);
        return fragment;
    }

    /** A private field of a screen, e.g. its map. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
