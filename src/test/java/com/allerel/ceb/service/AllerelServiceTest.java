/*
 * Drives one start of AllerelService while an activity is already waiting. The activity registers
 * as a GlobalServices client before any binder exists; AppHost.startService then creates the
 * service and delivers its binder. The test checks that native init, the foreground notification,
 * the shared service binder and the connector all reach the activity. It then calls the service
 * through AllerelServiceProxy as a client in another process would, and finally checks that
 * onDestroy unregisters the USB attach receiver. Static state in GlobalServices and
 * ShadowAllerelNative is reset first because it outlives each test.
 */
package com.allerel.ceb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import allerel.ui.fragment.HomeFragment;
import app.service.GlobalServices;
import app.service.ServiceHandler;
import app.service.VideoHandler;
import app.service2.AllerelServiceManager;

import com.allerel.car.natives.ShadowAllerelNative;
import com.allerel.ceb.AppHost;
import com.allerel.ceb.ui.AllerelActivity;
import com.allerel.service.AllerelServiceProxy;
import com.allerel.service.IAllerelService;
import com.allerel.service.IConnectorClient;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class AllerelServiceTest {

    @Test
    public void startBindsTheStubToTheWaitingActivityAndDestroyUnregistersUsb() throws Exception {
        GlobalServices.clients.clear();
        GlobalServices.service = null;
        ShadowAllerelNative.calls.clear();
        // Robolectric answers the application's bind at once with no binder: let that pass unheard
        shadowOf(Looper.getMainLooper()).idle();
        // the activity starts before the binding arrives, as the launcher usually wins
        AppHost.controller = Robolectric.buildActivity(AllerelActivity.class).setup();
        AllerelActivity activity = AppHost.controller.get();
        // Without a binder the activity can only wait: it is listed as a client, and its link
        // controller has no connector yet.
        assertTrue(GlobalServices.clients.contains(activity));
        assertNull(activity.linkController.connector);

        AllerelService service = AppHost.startService();
        AllerelServiceManager manager = service.serviceHelper;
        assertTrue(manager.sdkInitialized);
        // The first recorded native call must be init; only the start of its recorded text is
        // fixed, and the remaining arguments are not checked.
        assertTrue(ShadowAllerelNative.calls.get(0).startsWith("init[6353, 19712, "));
        assertEquals(110, shadowOf(service).getLastForegroundNotificationId());
        assertSame(service.binder, GlobalServices.service);
        // The activity holds the very connector object the manager owns, and its link controller
        // listens on it, so connector events reach the screen.
        assertSame(manager.connectorBinder, activity.linkController.connector);
        assertTrue(manager.connectorBinder.listeners.contains(activity.linkController));
        assertEquals(HomeFragment.class, AppHost.shownFragment().getClass());

        // a client in another process: each call reaches the service with a new proxy of the client's binder
        IAllerelService remote = new AllerelServiceProxy(service.binder);
        ServiceHandler client = new ServiceHandler();
        VideoHandler media = new VideoHandler();
        List<IConnectorClient> connected = List.copyOf(manager.connectorBinder.listeners);
        // The same client is passed twice, yet the listener count grows by only one, so the
        // service must treat new proxies of one binder as one listener.
        remote.createConnector(client);
        remote.createConnector(client);
        remote.createH264Decoder(media);
        assertEquals(connected.size() + 1, manager.connectorBinder.listeners.size());
        assertEquals(1, manager.h264Decoder.callbacks.size());
        // Closing and destroying through fresh proxies must remove exactly what was added, which
        // leaves the listener list equal to the copy taken before.
        remote.closeConnector(client);
        remote.destroyH264Decoder(media);
        assertEquals(connected, manager.connectorBinder.listeners);
        assertTrue(manager.h264Decoder.callbacks.isEmpty());

        Application app = RuntimeEnvironment.getApplication();
        Intent attach = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        // The USB attach receiver is registered while the service runs, and none is left after
        // onDestroy.
        assertTrue(shadowOf(app).hasReceiverForIntent(attach));
        service.onDestroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(attach));
    }
}
