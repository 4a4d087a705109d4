package app.service;

import app.service2.AllerelServiceStub;

import java.util.ArrayList;

/**
 * Process-wide holders for the bound service stub, the listeners to notify on connection, and the
 * single connection object that fills them.
 */
public abstract class GlobalServices {
	public static AllerelServiceStub service;

	public static final ArrayList clients = new ArrayList();

	public static final GlobalServiceConnection serviceConnection = new GlobalServiceConnection();
}
