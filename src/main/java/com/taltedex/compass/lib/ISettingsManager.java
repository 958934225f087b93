/*
 * Defines a key-value settings store that can be called from another process through Android
 * Binder. A caller gets an ISettingsManager from Stub.asInterface. In the same process this is the
 * service object itself; otherwise it is a Proxy that packs each call's arguments into a Parcel,
 * sends them with a numeric transaction code, and unpacks the reply. On the service side,
 * Stub.onTransact reads the same fields in the same order, calls the concrete method, and writes
 * the result back. If the remote side does not accept a transaction, Proxy calls instead the one
 * fallback object registered through setDefaultImpl.
 */
package com.taltedex.compass.lib;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method declares RemoteException because a call may cross a process boundary. Each getter
 * takes a defaultValue that is sent along unchanged, so the receiving implementation decides when
 * to return it.
 */
public interface ISettingsManager extends IInterface {
    void clear(String key) throws RemoteException;
    void clearAll() throws RemoteException;
    boolean getBoolean(String key, boolean defaultValue) throws RemoteException;
    float getFloat(String key, float defaultValue) throws RemoteException;
    int getInt(String key, int defaultValue) throws RemoteException;
    long getLong(String key, long defaultValue) throws RemoteException;
    String getString(String key, String defaultValue) throws RemoteException;
    /**
     * The list and its default may be null. Parcel's string-list encoding keeps null distinct from
     * an empty list on both sides.
     */
    List<String> getStringArrayList(String key, List<String> defaultValue) throws RemoteException;
    boolean hasKey(String key) throws RemoteException;
    void putBoolean(String key, boolean value) throws RemoteException;
    void putFloat(String key, float value) throws RemoteException;
    void putInt(String key, int value) throws RemoteException;
    void putLong(String key, long value) throws RemoteException;
    void putString(String key, String value) throws RemoteException;
    void putStringArrayList(String key, List<String> value) throws RemoteException;
    /**
     * May return null. Over Binder, null travels as a 0 marker with no Bundle body; see the getAll
     * case in onTransact.
     */
    Bundle getAll() throws RemoteException;
    List<String> getKeys() throws RemoteException;
    /**
     * Implementation backed by no binder. Writes are dropped, and reads return false, 0 or null
     * whatever defaultValue is passed, so callers using it always see empty answers.
     */
    public static class Default implements ISettingsManager {
        @Override
        public IBinder asBinder() {
            // Null signals that no IBinder stands behind this object.
            return null;
        }

        @Override
        public void clearAll() throws RemoteException {

        }

        @Override
        public void clear(String key) throws RemoteException {

        }

        @Override
        public boolean hasKey(String key) throws RemoteException {
            // Reports every key as absent, which matches the getters below returning their type's
            // zero or null.
            return false;
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) throws RemoteException {
            return false;
        }

        @Override
        public float getFloat(String key, float defaultValue) throws RemoteException {
            return 0;
        }

        @Override
        public int getInt(String key, int defaultValue) throws RemoteException {
            return 0;
        }

        @Override
        public long getLong(String key, long defaultValue) throws RemoteException {
            return 0;
        }

        @Override
        public String getString(String key, String defaultValue) throws RemoteException {
            return null;
        }

        @Override
        public List<String> getStringArrayList(String key, List<String> defaultValue) throws RemoteException {
            return null;
        }

        @Override
        public void putBoolean(String key, boolean value) throws RemoteException {

        }

        @Override
        public void putFloat(String key, float value) throws RemoteException {

        }

        @Override
        public void putInt(String key, int value) throws RemoteException {

        }

        @Override
        public void putLong(String key, long value) throws RemoteException {

        }

        @Override
        public void putString(String key, String value) throws RemoteException {

        }

        @Override
        public void putStringArrayList(String key, List<String> value) throws RemoteException {

        }

        @Override
        public Bundle getAll() throws RemoteException {
            return null;
        }

        @Override
        public List<String> getKeys() throws RemoteException {
            return null;
        }

    }
    /**
     * Base class for the service side. A concrete service subclasses Stub, implements the
     * ISettingsManager methods, and hands the Stub out as its IBinder. Incoming calls then arrive
     * in onTransact, which decodes them and calls those methods on this object.
     */
    public static abstract class Stub extends Binder implements ISettingsManager {
        /**
         * Interface token. Proxy writes it first into every request, and onTransact checks it with
         * enforceInterface. The literals in the constructor and in asInterface repeat the same
         * text, so all three must stay identical or the token check and local lookup fail.
         */
        public static final String DESCRIPTOR = "com.taltedex.compass.lib.ISettingsManager";
        /**
         * Wire codes for each method. Proxy and onTransact must agree on them exactly; a peer
         * built with different numbers would have its calls land on the wrong method or be
         * rejected.
         */
        public static final int TRANSACTION_clearAll = 1;
        public static final int TRANSACTION_clear = 2;
        public static final int TRANSACTION_hasKey = 3;
        public static final int TRANSACTION_getBoolean = 4;
        public static final int TRANSACTION_getFloat = 5;
        public static final int TRANSACTION_getInt = 6;
        public static final int TRANSACTION_getLong = 7;
        public static final int TRANSACTION_getString = 8;
        public static final int TRANSACTION_getStringArrayList = 9;
        public static final int TRANSACTION_putBoolean = 10;
        public static final int TRANSACTION_putFloat = 11;
        public static final int TRANSACTION_putInt = 12;
        public static final int TRANSACTION_putLong = 13;
        public static final int TRANSACTION_putString = 14;
        public static final int TRANSACTION_putStringArrayList = 15;
        public static final int TRANSACTION_getAll = 16;
        public static final int TRANSACTION_getKeys = 17;
        /**
         * Registers this object under the descriptor so that queryLocalInterface on the same
         * binder returns it directly.
         */
        public Stub() {
            this.attachInterface(this, "com.taltedex.compass.lib.ISettingsManager");
        }

        /**
         * Turns a binder into a callable ISettingsManager. A null binder gives null.
         */
        public static ISettingsManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // Finds a non-null local interface only when the binder is a Stub living in this
                // process, because the constructor attached it there. In that case calls skip
                // Parcel marshalling entirely; any other binder is wrapped in a new Proxy.
                IInterface iin = obj.queryLocalInterface("com.taltedex.compass.lib.ISettingsManager");
                return (iin != null && iin instanceof ISettingsManager ? (ISettingsManager)iin : new ISettingsManager.Stub.Proxy(obj));
            }
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the binder that clients receive.
            return this;
        }

        /**
         * Decodes one incoming call. Each case checks the token, reads arguments in exactly the
         * order the matching Proxy method wrote them, calls the implementation, then writes the
         * no-exception marker followed by any result. Returning true tells Binder the code was
         * handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard Binder descriptor query with the interface name, without
                // reading any token from data.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_clearAll:
                    // Throws SecurityException if the token at the start of data is not
                    // DESCRIPTOR. This rejects parcels built for a different interface before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    this.clearAll();
                    // Must come before any result, because Proxy calls readException first and
                    // only then reads the value.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_clear:
                    data.enforceInterface(DESCRIPTOR);
                    // The local names key2, key3 and so on exist only to keep variables distinct
                    // across cases that share one switch scope.
                    String key = data.readString();
                    this.clear(key);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_hasKey:
                    data.enforceInterface(DESCRIPTOR);
                    String key2 = data.readString();
                    boolean _result = this.hasKey(key2);
                    reply.writeNoException();
                    // Booleans cross as ints: true becomes 1 and false becomes 0. Proxy.hasKey
                    // turns any non-zero value back into true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_getBoolean:
                    data.enforceInterface(DESCRIPTOR);
                    String key3 = data.readString();
                    // Rebuilds the caller's default from its int form. For example, 1 becomes true
                    // and 0 becomes false; any non-zero int counts as true.
                    boolean defaultBool = data.readInt() != 0;
                    boolean _res = this.getBoolean(key3, defaultBool);
                    reply.writeNoException();
                    reply.writeInt(_res ? 1 : 0);
                    return true;
                case TRANSACTION_getFloat:
                    data.enforceInterface(DESCRIPTOR);
                    String key6 = data.readString();
                    // Read order follows Proxy.getFloat: key string first, then the float default.
                    float defValue = data.readFloat();
                    float result1 = this.getFloat(key6, defValue);
                    reply.writeNoException();
                    reply.writeFloat(result1);
                    return true;
                case TRANSACTION_getInt:
                    data.enforceInterface(DESCRIPTOR);
                    String key7 = data.readString();
                    int defValue1 = data.readInt();
                    int result7 = this.getInt(key7, defValue1);
                    reply.writeNoException();
                    reply.writeInt(result7);
                    return true;
                case TRANSACTION_getLong:
                    data.enforceInterface(DESCRIPTOR);
                    String key8 = data.readString();
                    long defValue2 = data.readLong();
                    long result8 = this.getLong(key8, defValue2);
                    reply.writeNoException();
                    reply.writeLong(result8);
                    return true;
                case TRANSACTION_getString:
                    data.enforceInterface(DESCRIPTOR);
                    String key9 = data.readString();
                    // A null default written by the caller is read back as null here.
                    String defValue3 = data.readString();
                    String resultstr = this.getString(key9, defValue3);
                    reply.writeNoException();
                    reply.writeString(resultstr);
                    return true;
                case TRANSACTION_getStringArrayList:
                    data.enforceInterface(DESCRIPTOR);
                    String key10 = data.readString();
                    // Builds a fresh ArrayList from the parcel, or null if the caller sent a null
                    // list.
                    List<String> defValue4 = data.createStringArrayList();
                    List<String> arrayList = this.getStringArrayList(key10, defValue4);
                    reply.writeNoException();
                    // A null result is encoded so that the proxy's createStringArrayList returns
                    // null again.
                    reply.writeStringList(arrayList);
                    return true;
                case TRANSACTION_putBoolean:
                    data.enforceInterface(DESCRIPTOR);
                    String key4 = data.readString();
                    // Same int-to-boolean decoding as in getBoolean, matching Proxy.putBoolean's
                    // 1/0 encoding.
                    boolean value = data.readInt() != 0;
                    this.putBoolean(key4, value);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_putFloat:
                    data.enforceInterface(DESCRIPTOR);
                    String key11 = data.readString();
                    float value2 = data.readFloat();
                    this.putFloat(key11, value2);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_putInt:
                    data.enforceInterface(DESCRIPTOR);
                    String key12 = data.readString();
                    int value3 = data.readInt();
                    this.putInt(key12, value3);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_putLong:
                    data.enforceInterface(DESCRIPTOR);
                    String key13 = data.readString();
                    // A long occupies 8 bytes in the parcel, so reading it with any other width
                    // would misalign every later field.
                    long value4 = data.readLong();
                    this.putLong(key13, value4);
                    reply.writeNoException();

                    return true;
                case TRANSACTION_putString:
                    data.enforceInterface(DESCRIPTOR);
                    String key14 = data.readString();
                    String value5 = data.readString();
                    this.putString(key14, value5);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_putStringArrayList:
                    data.enforceInterface(DESCRIPTOR);
                    String key15 = data.readString();
                    // The received list is a new object, so the implementation may keep it without
                    // sharing state with the caller.
                    List<String> values = data.createStringArrayList();
                    this.putStringArrayList(key15, values);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getAll:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _result16 = this.getAll();
                    reply.writeNoException();
                    // A presence marker comes before the Bundle: 1 means a Bundle follows, 0 means
                    // null. Proxy.getAll reads this int before deciding whether to unparcel.
                    if (_result16 != null) {
                        reply.writeInt(1);
                        _result16.writeToParcel(reply,1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getKeys:
                    data.enforceInterface(DESCRIPTOR);
                    // Unlike the other cases, this calls getKeys without the this prefix; it still
                    // resolves to this object's implementation.
                    List<String> keyList = getKeys();
                    reply.writeNoException();
                    reply.writeStringList(keyList);
                    return true;
            }
            // Codes not handled above are passed to Binder's own handling. For a code Binder does
            // not know, this returns false, which is the case where a Proxy's transact reports
            // failure and falls back to the default implementation.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements ISettingsManager {
            /**
             * The remote binder that every call is sent through; it is set once in the
             * constructor.
             */
            public IBinder mRemote;
            /**
             * Fallback shared by all Proxy instances in the process. Stub.setDefaultImpl sets it
             * at most once, and it is used only when transact returns false.
             */
            public static ISettingsManager sDefaultImpl;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the same token that every request starts with.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void clearAll() throws RemoteException {
                // Parcels come from a shared pool, and the finally block returns both to it even
                // when the call throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Must be the first write, because onTransact checks it with enforceInterface
                    // before reading anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    IBinder _remote = this.mRemote;
                    // Reads the service's reply when the transaction was accepted, or when no
                    // fallback is registered. Only when transact returns false and a fallback
                    // exists is the call sent to the fallback instead.
                    if (_remote.transact(TRANSACTION_clearAll, _data, _reply, 0) || getDefaultImpl() == null) {
                        // Throws again here any exception the service side recorded in the reply
                        // instead of the no-exception marker.
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().clearAll();
                    return;
                } finally {
                    // Recycles the reply before the request. After this point neither parcel may
                    // be touched, which is why results are read inside the try.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clear(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    IBinder _remote = this.mRemote;
                    if (_remote.transact(TRANSACTION_clear, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    // Passes the original arguments to the fallback, not the parcel, so the
                    // fallback runs as an ordinary local call.
                    getDefaultImpl().clear(key);
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean hasKey(String key) throws RemoteException {
                Parcel _data = (Parcel.obtain());
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    IBinder _remote = this.mRemote;
                    // Getters use the inverted test. They divert to the fallback only when
                    // transact fails and a fallback exists; otherwise they fall through and decode
                    // the reply.
                    if (!_remote.transact(TRANSACTION_hasKey, _data, _reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().hasKey(key);
                    }

                    _reply.readException();
                    boolean found = false;
                    // Decodes the int written by onTransact. For example, 1 gives true and 0 gives
                    // false.
                    if (_reply.readInt() != 0) {
                        found = true;
                    }

                    _result = found;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                // Returned after the finally block has recycled both parcels; the value was
                // already copied out of the reply.
                return _result;
            }

            @Override
            public boolean getBoolean(String key, boolean defaultValue) throws RemoteException {
                Parcel _data = (Parcel.obtain());
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // Encodes the default as 1 or 0, mirroring how onTransact decodes it with
                    // readInt() != 0.
                    _data.writeInt(defaultValue ? 1 : 0);
                    IBinder _remote = this.mRemote;
                    if (!_remote.transact(TRANSACTION_getBoolean, _data, _reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getBoolean(key, defaultValue);
                    }

                    _reply.readException();
                    boolean _result = _reply.readInt() != 0;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public float getFloat(String key, float defaultValue) throws RemoteException {
                Parcel _data = (Parcel.obtain());
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // The default travels to the service, so what comes back for a missing key is
                    // decided remotely, not by this proxy.
                    _data.writeFloat(defaultValue);
                    IBinder _remote = this.mRemote;
                    if (!_remote.transact(TRANSACTION_getFloat, _data, _reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getFloat(key, defaultValue);
                    }
                    _reply.readException();
                    float result = _reply.readFloat();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getInt(String key, int defaultValue) throws RemoteException {
                Parcel _data = (Parcel.obtain());
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeInt(defaultValue);
                    IBinder _remote = this.mRemote;
                    if (!_remote.transact(TRANSACTION_getInt, _data, _reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getInt(key, defaultValue);
                    }
                    _reply.readException();
                    // Returns whatever int the service wrote, including the echoed default when
                    // the service chose it.
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getLong(String key, long defaultValue) throws RemoteException {
                Parcel _data = (Parcel.obtain());
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // Written with writeLong to match readLong in onTransact; both sides must use
                    // the same width.
                    _data.writeLong(defaultValue);
                    IBinder _remote = this.mRemote;
                    if (!_remote.transact(TRANSACTION_getLong, _data, _reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getLong(key, defaultValue);
                    }
                    _reply.readException();
                    long result = _reply.readLong();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getString(String key, String defaultValue) throws RemoteException {
                Parcel _data = (Parcel.obtain());
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // writeString accepts null, so a null default reaches the service as null.
                    _data.writeString(defaultValue);
                    IBinder _remote = this.mRemote;
                    if (!_remote.transact(TRANSACTION_getString, _data, _reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getString(key, defaultValue);
                    }
                    _reply.readException();
                    String result = _reply.readString();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<String> getStringArrayList(String key, List<String> defaultValues) throws RemoteException {
                Parcel _data = (Parcel.obtain());
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // A null list is written with a null marker, and onTransact rebuilds it as
                    // null, not as an empty list.
                    _data.writeStringList(defaultValues);
                    IBinder _remote = this.mRemote;
                    if (!_remote.transact(TRANSACTION_getStringArrayList, _data, _reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getStringArrayList(key, defaultValues);
                    }
                    _reply.readException();
                    // Returns a new list built from the reply, or null when the service returned
                    // null.
                    List<String> arrayList = _reply.createStringArrayList();
                    return arrayList;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void putBoolean(String key, boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // Same 1/0 boolean encoding as getBoolean; the service decodes any non-zero
                    // value as true.
                    _data.writeInt(value ? 1 : 0);
                    IBinder _remote = this.mRemote;
                    if (_remote.transact(TRANSACTION_putBoolean, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().putBoolean(key, value);
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void putFloat(String key, float value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // Argument order key then value must match the reads in the putFloat case of
                    // onTransact.
                    _data.writeFloat(value);
                    IBinder _remote = this.mRemote;
                    if (_remote.transact(TRANSACTION_putFloat, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().putFloat(key, value);
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void putInt(String key, int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // The int is sent as-is; no range is checked on either side in this interface.
                    _data.writeInt(value);
                    IBinder _remote = this.mRemote;
                    if (_remote.transact(TRANSACTION_putInt, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().putInt(key, value);
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void putLong(String key, long value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // Uses the same 8-byte long encoding as getLong.
                    _data.writeLong(value);
                    IBinder _remote = this.mRemote;
                    if (_remote.transact(TRANSACTION_putLong, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().putLong(key, value);
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void putString(String key, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // A null value is carried through to the service's putString as null.
                    _data.writeString(value);
                    IBinder _remote = this.mRemote;
                    if (_remote.transact(TRANSACTION_putString, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().putString(key, value);
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void putStringArrayList(String key, List<String> value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // The list is copied into the parcel at this point, so later changes by the
                    // caller do not reach the service.
                    _data.writeStringList(value);
                    IBinder _remote = this.mRemote;
                    if (_remote.transact(TRANSACTION_putStringArrayList, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().putStringArrayList(key, value);
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle getAll() throws RemoteException {
                Bundle _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    IBinder _remote = this.mRemote;
                    // Unlike the other getters, this uses the same test as the void methods: the
                    // reply is decoded when transact succeeds or no fallback exists.
                    if (_remote.transact(TRANSACTION_getAll, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        // Reads the presence marker written by onTransact. 1 means a Bundle
                        // follows and is unparcelled through Bundle.CREATOR; 0 means the service
                        // returned null.
                        if (_reply.readInt() != 0) {
                            _result = Bundle.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                        return _result;
                    }
                    // Only reached when the remote side did not accept the transaction and a
                    // fallback is registered.
                    return getDefaultImpl().getAll();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<String> getKeys() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    IBinder _remote = this.mRemote;
                    // Same accept-or-no-fallback test as getAll. The else branch runs only when
                    // transact failed and a fallback exists.
                    if (_remote.transact(TRANSACTION_getKeys, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        // Decodes the list written by writeStringList in onTransact. A null key
                        // list on the service side comes back as null here.
                        List<String> keys = _reply.createStringArrayList();
                        return keys;
                    } else {
                        return getDefaultImpl().getKeys();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }



        }

        /**
         * Registers the process-wide fallback used by every Proxy. Only the first non-null object
         * is accepted. For example, setDefaultImpl(a) returns true, then setDefaultImpl(b) returns
         * false and a stays in place; setDefaultImpl(null) always returns false.
         */
        public static boolean setDefaultImpl(ISettingsManager impl) {
            boolean result;
            // The check and the assignment are not synchronized, so concurrent first calls are not
            // ordered against each other by this method.
            if (ISettingsManager.Stub.Proxy.sDefaultImpl == null && impl != null) {
                ISettingsManager.Stub.Proxy.sDefaultImpl = impl;
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        /**
         * Returns the registered fallback, or null if setDefaultImpl has never succeeded. Proxy
         * methods read it through this method on each call.
         */
        public static ISettingsManager getDefaultImpl() {
            return ISettingsManager.Stub.Proxy.sDefaultImpl;
        }

    }
}
