/*
 * Binder contract for the service, with an in-process Stub that decodes calls and a no-op Default.
 * A caller gets an IAllerelService from asInterface. Each call then travels as a transaction code
 * through AllerelServiceProxy to Stub.onTransact, which checks the token, rebuilds the single
 * interface argument from its binder, calls the abstract method a subclass implements and writes
 * the result. The transaction codes and DESCRIPTOR are shared by both sides and must stay in step.
 * onBind takes no argument; each other method takes one callback or media interface.
 */
package com.allerel.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAllerelService extends IInterface {
    /**
     * Stub and AllerelServiceProxy must use this same descriptor string. enforceInterface
     * rejects a call whose token differs, and queryLocalInterface lookups are keyed on it.
     */
    String DESCRIPTOR = "com.allerel.ceb.IAllerelService";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IAllerelService {

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface(DESCRIPTOR)
            // returns it. asInterface depends on this to hand same-process callers this object
            // instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.allerel.service.IAllerelService interface,
         * generating a proxy if needed.
         */
        public static IAllerelService asInterface(IBinder obj) {
            // A null binder yields null, so callers must check the result before use.
            if ((obj == null)) {
                return null;
            }
            // A binder from this process comes back as the real object. Only a binder from another
            // process is wrapped in AllerelServiceProxy.
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAllerelService))) {
                return ((IAllerelService) iin);
            }
            return new AllerelServiceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder, so asBinder returns this rather than a separate
            // object.
            return this;
        }

        /**
         * Runs in the service process for each incoming call. It answers the descriptor query,
         * enforces the token for user codes, then dispatches on the code. Returning true tells
         * Binder that the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answered before the token check, so a descriptor query needs no interface token
                // in data.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
            }
            // Only codes from 1 through 0xffffff, the range for user calls, must carry the token.
            // Codes outside that range skip the check and fall through to super.onTransact.
            if ((1 <= code) && (code <= 0xffffff)) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case TRANSACTION_openUpgradeSession: {
                    IUpgrade upgrade = null;
                    {
                        // The argument arrives as a binder. A null binder leaves upgrade null, and
                        // the implementation receives null.
                        IBinder b = data.readStrongBinder();
                        if ((null != b)) {
                            // If the caller's IUpgrade lives in this process it is used directly;
                            // otherwise it is wrapped in UpgradeProxy.
                            android.os.IInterface iin = (android.os.IInterface) b
                                    .queryLocalInterface("com.allerel.ceb.IUpgrade");
                            if (((null != iin) && (iin instanceof IUpgrade))) {
                                upgrade = ((IUpgrade) iin);
                            } else {
                                upgrade = new UpgradeProxy(b);
                            }
                        }
                    }
                    IUpgradeSession _result1 = openUpgradeSession(upgrade);
                    // The exception header must be written before the result, because the proxy
                    // calls readException before readStrongBinder.
                    reply.writeNoException();
                    // A null session is written as a null binder, which the proxy reads back as
                    // null.
                    reply.writeStrongInterface(_result1);

                }
                return true;
                case TRANSACTION_closeUpgradeSession: {
                    IUpgrade upgrade = null;
                    {
                        IBinder b = data.readStrongBinder();
                        if ((null != b)) {
                            android.os.IInterface iin = (android.os.IInterface) b
                                    .queryLocalInterface("com.allerel.ceb.IUpgrade");
                            if (((null != iin) && (iin instanceof IUpgrade))) {
                                upgrade = ((IUpgrade) iin);
                            } else {
                                upgrade = new UpgradeProxy(b);
                            }
                        }
                    }
                    // Only the exception header is written, matching a proxy that reads no result.
                    closeUpgradeSession(upgrade);
                    reply.writeNoException();
                }
                return true;
                case TRANSACTION_createH264Decoder: {
                    IH264Media media = null;
                    {
                        IBinder b = data.readStrongBinder();
                        if ((null != b)) {
                            android.os.IInterface iin = (android.os.IInterface) b
                                    .queryLocalInterface("com.allerel.ceb.IH264Media");
                            if (((null != iin) && (iin instanceof IH264Media))) {
                                media = ((IH264Media) iin);
                            } else {
                                // A remote media object is wrapped in H264MediaProxy, so the
                                // implementation can call setBitrate and the other setters back
                                // across processes.
                                media = new H264MediaProxy(b);
                            }
                        }
                    }
                    IH264Decoder _result3 = createH264Decoder(media);
                    reply.writeNoException();
                    reply.writeStrongInterface(_result3);

                }
                return true;
                case TRANSACTION_destroyH264Decoder: {
                    IH264Media media = null;
                    {
                        IBinder b = data.readStrongBinder();
                        if ((null != b)) {
                            android.os.IInterface iin = (android.os.IInterface) b
                                    .queryLocalInterface("com.allerel.ceb.IH264Media");
                            if (((null != iin) && (iin instanceof IH264Media))) {
                                media = ((IH264Media) iin);
                            } else {
                                media = new H264MediaProxy(b);
                            }
                        }
                    }
                    destroyH264Decoder(media);
                    reply.writeNoException();
                }
                return true;
                case TRANSACTION_createConnector: {
                    IConnectorClient client = null;
                    {
                        IBinder b = data.readStrongBinder();
                        if ((null != b)) {
                            android.os.IInterface iin = (android.os.IInterface) b
                                    .queryLocalInterface("com.allerel.ceb.IConnectorClient");
                            if (((null != iin) && (iin instanceof IConnectorClient))) {
                                client = ((IConnectorClient) iin);
                            } else {
                                // A remote client becomes a ConnectorClientProxy, the same way the
                                // other cases wrap their arguments.
                                client = new ConnectorClientProxy(b);
                            }
                        }
                    }
                    IConnector _result5 = createConnector(client);
                    reply.writeNoException();
                    reply.writeStrongInterface(_result5);
                    return true;
                }
                case TRANSACTION_closeConnector: {
                    IConnectorClient client = null;
                    {
                        IBinder b = data.readStrongBinder();
                        if ((null != b)) {
                            android.os.IInterface iin = (android.os.IInterface) b
                                    .queryLocalInterface("com.allerel.ceb.IConnectorClient");
                            if (((null != iin) && (iin instanceof IConnectorClient))) {
                                client = ((IConnectorClient) iin);
                            } else {
                                client = new ConnectorClientProxy(b);
                            }
                        }
                    }
                    closeConnector(client);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBind: {
                    // onBind reads nothing from data after the token check.
                    onBind();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes with no case here, for example 8, go to Binder.onTransact, which handles the
            // framework's own codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * These numbers are the wire protocol shared with AllerelServiceProxy. Renumbering or
         * reordering them breaks callers built against the old values.
         */
        static final int TRANSACTION_openUpgradeSession = 1;
        static final int TRANSACTION_closeUpgradeSession = 2;
        static final int TRANSACTION_createH264Decoder = 3;
        static final int TRANSACTION_destroyH264Decoder = 4;
        static final int TRANSACTION_createConnector = 5;
        static final int TRANSACTION_closeConnector = 6;
        /**
         * Highest code in use, sent by the proxy's onBind.
         */
        static final int TRANSACTION_onBind = 7;
    }

    /*
    * 打开升级
    * Open upgrade.
    */
    IUpgradeSession openUpgradeSession(IUpgrade upgrade) throws RemoteException;

    /*
     *关闭升級
     *Close upgrade.
     */
    void closeUpgradeSession(IUpgrade upgrade) throws RemoteException;

    /*
    * 创建一个H264解码器
    * Create a H.264 decoder.
    */
    IH264Decoder createH264Decoder(IH264Media media) throws RemoteException;

    /*
    * 销毁H264
    * Destory a H.264 decoder.
    */
    void destroyH264Decoder(IH264Media media) throws RemoteException;

    /*
    * 创建一个Connector
    * Create a Connector.
    */
    IConnector createConnector(IConnectorClient client) throws RemoteException;

    /*
    * 关闭Connector
    * Close a Connector.
    */
    void closeConnector(IConnectorClient client) throws RemoteException;

    /*
    * On bind的时候调用
    * Called when on bind.
    */
    void onBind() throws RemoteException;

    /**
     * 类型{@link IAllerelService}的空实现
     * No-op implementation of {@link IAllerelService}.
     */
    class Default implements IAllerelService {
        /**
         * Has no binder, so writing this object to a Parcel with writeStrongInterface sends null.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void closeConnector(IConnectorClient client) {}

        @Override
        public void closeUpgradeSession(IUpgrade upgrade) {}

        /**
         * The factory methods here return null. Callers must already handle null, because the
         * proxy can return it too.
         */
        @Override
        public IConnector createConnector(IConnectorClient client) {
            return null;
        }

        @Override
        public IH264Decoder createH264Decoder(IH264Media media) {
            return null;
        }

        @Override
        public void destroyH264Decoder(IH264Media media) {}

        @Override
        public void onBind() {}

        @Override
        public IUpgradeSession openUpgradeSession(IUpgrade upgrade) {
            return null;
        }
    }
}
