/*
 * Lets a client ask the image service to compress a picture from its file path and get the Bitmap
 * back, whether the service runs in the same process or another. Callers get an instance through
 * Stub.asInterface on the service's IBinder. In-process this is the Stub itself and calls are
 * direct; otherwise a Proxy writes the path into a Parcel, transacts and reads the reply.
 * Stub.onTransact is the service-side mirror, dispatching on the transaction code, so both sides
 * must agree on the descriptor and the codes.
 */
package com.cydaren.makerstar.service;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of HandlerImageService, in the form the AIDL compiler gives for
 * <pre>
 * interface IHandlerImageService {
 *     Bitmap compressBitmap(String srcpath);
 *     Bitmap compressBitmapFeed(String srcpath);
 * }
 * </pre>
 * Each call sends the path and receives the compressed Bitmap parceled back (null when none).
 */
public interface IHandlerImageService extends IInterface {

    /**
     * Service side: HandlerImageService extends this and implements the two methods.
     */
    public static abstract class Stub extends Binder implements IHandlerImageService {
        /**
         * Identifies the interface in every transaction; enforceInterface rejects data parcels
         * whose token differs, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.cydaren.makerstar.service.IHandlerImageService";

        /**
         * Codes follow method order starting at FIRST_CALL_TRANSACTION; renumbering breaks calls
         * with any peer that still uses the other numbering.
         */
        static final int TRANSACTION_compressBitmap = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_compressBitmapFeed = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it instead of a proxy being built.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local Stub itself when the service runs in this process, else a Proxy over the
         * binder.
         */
        public static IHandlerImageService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local interface is found only when the binder is a Stub living in this process.
            // The instanceof check guards against another interface registered under the same
            // descriptor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IHandlerImageService) {
                return (IHandlerImageService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_compressBitmap: {
                    // Throws SecurityException unless the caller wrote this descriptor first,
                    // which Proxy.call does.
                    data.enforceInterface(DESCRIPTOR);
                    String srcpath = data.readString();
                    Bitmap result = this.compressBitmap(srcpath);
                    // Must come before the bitmap, because the proxy reads the exception header
                    // first and the payload after it.
                    reply.writeNoException();
                    writeBitmap(reply, result, flags);
                    return true;
                }
                case TRANSACTION_compressBitmapFeed: {
                    data.enforceInterface(DESCRIPTOR);
                    String srcpath = data.readString();
                    Bitmap result = this.compressBitmapFeed(srcpath);
                    reply.writeNoException();
                    writeBitmap(reply, result, flags);
                    return true;
                }
            }
            // Codes not listed above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static void writeBitmap(Parcel reply, Bitmap bitmap, int flags) {
            // Writes a 1 or 0 marker before the bitmap so readBitmap can tell null from a value;
            // for example, a null result sends only the 0.
            if (bitmap != null) {
                reply.writeInt(1);
                bitmap.writeToParcel(reply, flags);
            } else {
                reply.writeInt(0);
            }
        }

        private static Bitmap readBitmap(Parcel reply) {
            // Reads the marker written by writeBitmap; a nonzero value means a bitmap follows in
            // the parcel.
            if (reply.readInt() != 0) {
                return Bitmap.CREATOR.createFromParcel(reply);
            }
            return null;
        }

        /**
         * Client side over a binder of another process.
         */
        private static class Proxy implements IHandlerImageService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public Bitmap compressBitmap(String srcpath) throws RemoteException {
                return call(TRANSACTION_compressBitmap, srcpath);
            }

            @Override
            public Bitmap compressBitmapFeed(String srcpath) throws RemoteException {
                return call(TRANSACTION_compressBitmapFeed, srcpath);
            }

            /**
             * Shared by both proxy methods. It writes the token and then the path, and blocks on
             * transact with flags 0, a two-way call. It then rethrows any exception the service
             * reported and reads the optional bitmap. Both parcels are recycled in finally, even
             * when transact or readException throws.
             */
            private Bitmap call(int code, String srcpath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(srcpath);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return readBitmap(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public Bitmap compressBitmap(String srcpath) throws RemoteException;

    public Bitmap compressBitmapFeed(String srcpath) throws RemoteException;
}
