/*
 * Follows a USB dongle through the manager. An attach broadcast asks for permission, and a
 * granted-permission broadcast opens the device and reports its file descriptor to the native
 * layer. A detach closes the device, resets the link and shows the home screen. A final case has
 * openDevice fail after permission and checks that nothing is reported.
 */
package app.service2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import allerel.ui.fragment.H264MediaFragment;
import allerel.ui.fragment.HomeFragment;

import com.allerel.car.natives.ShadowAllerelNative;
import com.allerel.ceb.AppHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class UsbEventReceiverTest {

    static UsbDevice device(int vendor, int product, final String serial) {
        // The path ends in product % 10, so the dongle (19712) and the other device (1) get the
        // distinct names 002 and 001.
        return new UsbDevice.Builder("/dev/bus/usb/001/00" + product % 10, vendor, product, 0, 0, 0, "m", "p", "1.0",
                new UsbConfiguration[0], serial, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return serial;
                    }
                });
    }

    @Test
    public void attachOpensTheDongleOncePermittedAndDetachClosesItAndGoesHome() throws Exception {
        AppHost.launch();
        AllerelServiceManager manager = AppHost.service.serviceHelper;
        Application app = RuntimeEnvironment.getApplication();
        UsbManager usb = app.getSystemService(UsbManager.class);
        UsbDevice dongle = device(6353, 19712, "LINKDONGLE05");
        // The other device already has permission and the dongle does not, so the attach stops at
        // the permission request.
        shadowOf(usb).addOrUpdateUsbDevice(device(1234, 1, "OTHERDEVICE1"), true);
        shadowOf(usb).addOrUpdateUsbDevice(dongle, false);
        ShadowAllerelNative.calls.clear();

        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        AppHost.idle();
        assertNull(manager.deviceConnection);       // permission asked first
        assertTrue(ShadowAllerelNative.calls.isEmpty());

        // Grants permission in the shadow before sending the broadcast, so that the manager's open
        // call succeeds.
        shadowOf(usb).addOrUpdateUsbDevice(dongle, true);
        app.sendBroadcast(new Intent("com.allerel.action_usb_accessory_device_permission")
                .putExtra(UsbManager.EXTRA_DEVICE, dongle).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        AppHost.idle();
        assertNotNull(manager.deviceConnection);
        // Characters 10 and 11 of LINKDONGLE05 are 05, which parses as hex to 5.
        assertEquals(5, manager.supportModes);         // serial chars 10..12, hex
        String attached = "usbDongleAttached[" + manager.deviceConnection.getFileDescriptor() + "]";
        assertEquals(List.of(attached), ShadowAllerelNative.calls);

        AppHost.sinkNotify(0, 4, 0, "");
        AllerelServiceManagerTest.show(2);          // CarPlay, connected: the video screen
        AppHost.sinkNotify(2, 259, 0, "");
        assertEquals(H264MediaFragment.class, AppHost.shownFragment().getClass());
        ShadowAllerelNative.calls.clear();
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, dongle));
        AppHost.idle();
        assertNull(manager.deviceConnection);
        // The detach report is the first call and carries the same file descriptor as the attach
        // report.
        assertEquals(attached.replace("Attached", "Detached"), ShadowAllerelNative.calls.get(0));
        assertEquals(260, manager.carplayLinkState);
        assertEquals(0, manager.linkType);
        assertEquals(HomeFragment.class, AppHost.shownFragment().getClass());

        // the dongle is gone before the granted permission arrives: it can't be opened, and the service carries on
        ReflectionHelpers.setField(manager, "usbManager", new UsbManager(app, null) {
            @Override
            public boolean hasPermission(UsbDevice device) {
                return true;
            }

            @Override
            public UsbDeviceConnection openDevice(UsbDevice device) {
                return null;
            }
        });
        ShadowAllerelNative.calls.clear();
        app.sendBroadcast(new Intent("com.allerel.action_usb_accessory_device_permission")
                .putExtra(UsbManager.EXTRA_DEVICE, dongle).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        AppHost.idle();
        // No connection is kept and no native call is made, and the broadcast is handled without
        // the test failing.
        assertNull(manager.deviceConnection);
        assertTrue(ShadowAllerelNative.calls.isEmpty());
    }
}
