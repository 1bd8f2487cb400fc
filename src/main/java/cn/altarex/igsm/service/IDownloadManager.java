package cn.altarex.igsm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Download service interface, written out as aapt/aidl would generate it from
 * IDownloadManager.aidl: void download(String url, String saveFileName, String notifyText).
 */
public interface IDownloadManager extends IInterface {

	public void download(String url, String saveFileName, String notifyText) throws RemoteException;

	public static abstract class Stub extends Binder implements IDownloadManager {
		private static final String DESCRIPTOR = "cn.altarex.igsm.service.IDownloadManager";
		static final int TRANSACTION_download = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IDownloadManager asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IDownloadManager) {
				return (IDownloadManager) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_download:
				data.enforceInterface(DESCRIPTOR);
				download(data.readString(), data.readString(), data.readString());
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IDownloadManager {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void download(String url, String saveFileName, String notifyText) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(url);
					data.writeString(saveFileName);
					data.writeString(notifyText);
					mRemote.transact(TRANSACTION_download, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
