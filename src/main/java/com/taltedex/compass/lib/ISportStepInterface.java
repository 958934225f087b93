/*
 * Binder interface for the step-counting service. Callers turn an IBinder into this interface with
 * Stub.asInterface, which returns the local object when it lives in the same process and a Proxy
 * otherwise. Each Proxy method writes the interface token and its arguments into a Parcel,
 * transacts with the matching code, reads an exception status and then the result. On the service
 * side, Stub.onTransact checks the token, reads the arguments in the same order, calls the real
 * method and writes the reply in that order.
 */
package com.taltedex.compass.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 计步服务的跨进程接口。日期为 yyyy-MM-dd，数组为 JSON：[{today, sportDate, stepNum}]
 */
public interface ISportStepInterface extends IInterface {
    int getCurrentTimeSportStep() throws RemoteException;
    String getTodaySportStepArray() throws RemoteException;
    String getTodaySportStepArrayByDate(String date) throws RemoteException;
    String getTodaySportStepArrayByStartDateAndDays(String date, int days) throws RemoteException;

    /**
     * Service-side base: a service subclasses it and implements the four methods. The constructor
     * registers this object under DESCRIPTOR so that in-process lookups find it.
     */
    public static abstract class Stub extends Binder implements ISportStepInterface {
        public static final String DESCRIPTOR = "com.taltedex.compass.lib.ISportStepInterface";
        /**
         * Codes start at 1, which is IBinder.FIRST_CALL_TRANSACTION, and must match on both sides;
         * renumbering only one side would invoke the wrong method.
         */
        public static final int TRANSACTION_getCurrentTimeSportStep = 1;
        public static final int TRANSACTION_getTodaySportStepArray = 2;
        public static final int TRANSACTION_getTodaySportStepArrayByDate = 3;
        public static final int TRANSACTION_getTodaySportStepArrayByStartDateAndDays = 4;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISportStepInterface asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds the object only in the same process; calls then go
            // straight to it with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISportStepInterface) {
                return (ISportStepInterface) iin;
            }
            return new ISportStepInterface.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query; answering it lets
                // callers check which interface this binder serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getCurrentTimeSportStep:
                    // enforceInterface throws SecurityException when the token written by the
                    // caller does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    int step = this.getCurrentTimeSportStep();
                    // writeNoException must come before the result because the Proxy calls
                    // readException before reading the value.
                    reply.writeNoException();
                    reply.writeInt(step);
                    return true;
                case TRANSACTION_getTodaySportStepArray:
                    data.enforceInterface(DESCRIPTOR);
                    String all = this.getTodaySportStepArray();
                    reply.writeNoException();
                    reply.writeString(all);
                    return true;
                case TRANSACTION_getTodaySportStepArrayByDate:
                    data.enforceInterface(DESCRIPTOR);
                    String byDate = this.getTodaySportStepArrayByDate(data.readString());
                    reply.writeNoException();
                    reply.writeString(byDate);
                    return true;
                case TRANSACTION_getTodaySportStepArrayByStartDateAndDays:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy writes them: date first, then
                    // days.
                    String date = data.readString();
                    int days = data.readInt();
                    String byDays = this.getTodaySportStepArrayByStartDateAndDays(date, days);
                    reply.writeNoException();
                    reply.writeString(byDays);
                    return true;
            }
            // Other codes fall back to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements ISportStepInterface {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int getCurrentTimeSportStep() throws RemoteException {
                // Parcels come from a shared pool and are returned in finally, even when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a two-way call, so the calling thread waits for the service's
                    // reply.
                    mRemote.transact(TRANSACTION_getCurrentTimeSportStep, _data, _reply, 0);
                    // readException rethrows any exception the service reported; only after that
                    // does the int result follow.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getTodaySportStepArray() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getTodaySportStepArray, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getTodaySportStepArrayByDate(String date) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(date);
                    mRemote.transact(TRANSACTION_getTodaySportStepArrayByDate, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getTodaySportStepArrayByStartDateAndDays(String date, int days) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(date);
                    // Written after date to match the read order in onTransact.
                    _data.writeInt(days);
                    mRemote.transact(TRANSACTION_getTodaySportStepArrayByStartDateAndDays, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
